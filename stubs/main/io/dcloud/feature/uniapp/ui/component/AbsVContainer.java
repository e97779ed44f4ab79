/* Stand-in for the uni-app host SDK: the parent container of a component (only passed along here). */
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
