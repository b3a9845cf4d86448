// Stand-in for the uni-app runtime's AbsComponentData, written for this plug-in: the component's
// description that the host passes to its constructor; the plug-in does not read it.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
    public AbsComponentData() {
    }
}
