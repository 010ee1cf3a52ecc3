package com.google.android.gms.maps;

public final class R {
    private R() {}
    
    public static final class attr {
        public static final int ambientEnabled = 2130968625;
        public static final int cameraBearing = 2130968702;
        public static final int cameraMaxZoomPreference = 2130968703;
        public static final int cameraMinZoomPreference = 2130968704;
        public static final int cameraTargetLat = 2130968705;
        public static final int cameraTargetLng = 2130968706;
        public static final int cameraTilt = 2130968707;
        public static final int cameraZoom = 2130968708;
        public static final int latLngBoundsNorthEastLatitude = 2130969125;
        public static final int latLngBoundsNorthEastLongitude = 2130969126;
        public static final int latLngBoundsSouthWestLatitude = 2130969127;
        public static final int latLngBoundsSouthWestLongitude = 2130969128;
        public static final int liteMode = 2130969215;
        public static final int mapType = 2130969218;
        public static final int uiCompass = 2130969611;
        public static final int uiMapToolbar = 2130969612;
        public static final int uiRotateGestures = 2130969613;
        public static final int uiScrollGestures = 2130969614;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969615;
        public static final int uiTiltGestures = 2130969616;
        public static final int uiZoomControls = 2130969617;
        public static final int uiZoomGestures = 2130969618;
        public static final int useViewLifecycle = 2130969626;
        public static final int zOrderOnTop = 2130969653;

        private attr() {}
    }

    public static final class id {
        public static final int hybrid = 2131296631;
        public static final int none = 2131296797;
        public static final int normal = 2131296798;
        public static final int satellite = 2131296884;
        public static final int terrain = 2131297000;

        private id() {}
    }

    public static final class styleable {
        public static final int[] MapAttrs = {
                attr.ambientEnabled,
                attr.cameraBearing,
                attr.cameraMaxZoomPreference,
                attr.cameraMinZoomPreference,
                attr.cameraTargetLat,
                attr.cameraTargetLng,
                attr.cameraTilt,
                attr.cameraZoom,
                attr.latLngBoundsNorthEastLatitude,
                attr.latLngBoundsNorthEastLongitude,
                attr.latLngBoundsSouthWestLatitude,
                attr.latLngBoundsSouthWestLongitude,
                attr.liteMode,
                attr.mapType,
                attr.uiCompass,
                attr.uiMapToolbar,
                attr.uiRotateGestures,
                attr.uiScrollGestures,
                attr.uiScrollGesturesDuringRotateOrZoom,
                attr.uiTiltGestures,
                attr.uiZoomControls,
                attr.uiZoomGestures,
                attr.useViewLifecycle,
                attr.zOrderOnTop
        };
        public static final int MapAttrs_ambientEnabled = 0x00000000;
        public static final int MapAttrs_cameraBearing = 0x00000001;
        public static final int MapAttrs_cameraMaxZoomPreference = 0x00000002;
        public static final int MapAttrs_cameraMinZoomPreference = 0x00000003;
        public static final int MapAttrs_cameraTargetLat = 0x00000004;
        public static final int MapAttrs_cameraTargetLng = 0x00000005;
        public static final int MapAttrs_cameraTilt = 0x00000006;
        public static final int MapAttrs_cameraZoom = 0x00000007;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 0x00000008;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 0x00000009;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 0x0000000a;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 0x0000000b;
        public static final int MapAttrs_liteMode = 0x0000000c;
        public static final int MapAttrs_mapType = 0x0000000d;
        public static final int MapAttrs_uiCompass = 0x0000000e;
        public static final int MapAttrs_uiMapToolbar = 0x0000000f;
        public static final int MapAttrs_uiRotateGestures = 0x00000010;
        public static final int MapAttrs_uiScrollGestures = 0x00000011;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 0x00000012;
        public static final int MapAttrs_uiTiltGestures = 0x00000013;
        public static final int MapAttrs_uiZoomControls = 0x00000014;
        public static final int MapAttrs_uiZoomGestures = 0x00000015;
        public static final int MapAttrs_useViewLifecycle = 0x00000016;
        public static final int MapAttrs_zOrderOnTop = 0x00000017;

        private styleable() {}
    }
}
