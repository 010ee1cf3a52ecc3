/*
 * Reply tagged plannerSettings. On success RequestService passes its settings object to
 * PreferenceUtil.updatePlannerSettings.
 */
package com.jalvodex.btsplanner.okHttp.Response;

public class ResponsePlannerSettings extends AbstractResponse {
    public Settings settings;

    public ResponsePlannerSettings() {
        super(PacketType.plannerSettings);
    }

    /**
     * Display and workflow flags; the five showText flags sit beside five textName strings
     * numbered the same way.
     */
    public class Settings {
        public boolean showRadius;
        public boolean showPhoneNumbers;
        public boolean templateIsObligatory;
        public boolean startTaskInAddress;
        public boolean finishTaskInAddress;
        public boolean skipCommentOnStart;
        public boolean attachFilesOnStart;
        public boolean showAddressInTaskList;
        public boolean showLabel;
        public boolean showDescriptionInTaskList;
        public boolean showText1;
        public boolean showText2;
        public boolean showText3;
        public boolean showText4;
        public boolean showText5;
        public String text1Name;
        public String text2Name;
        public String text3Name;
        public String text4Name;
        public String text5Name;
    }
}
