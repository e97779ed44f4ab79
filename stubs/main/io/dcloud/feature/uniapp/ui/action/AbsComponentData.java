/* Stand-in for the uni-app host SDK: the page's data for a component (only passed along here). */
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
