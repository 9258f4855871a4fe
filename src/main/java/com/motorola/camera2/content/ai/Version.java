package com.motorola.camera2.content.ai;

/**
 * Each name builds the asset file name, and each code is what query reports. Keep every pair in
 * step.
 */
class Version {
    static String RELIGHT_VERSION_NAME = "2.0";
    /**
     * Code is major times 100 plus minor, so "2.0" gives 200 and "2.2" gives 202.
     */
    static Integer RELIGHT_VERSION_CODE = 200;

    // format M.m where M = major and m = minor
    static String HUMAN_MODEL_IMAGE_VERSION_NAME = "1.0";
    static Integer HUMAN_MODEL_IMAGE_VERSION_CODE = 100; // format MMmm where MM = major and mm = minor

    // format M.m where M = major and m = minor
    static String HUMAN_MODEL_VIDEO_VERSION_NAME = "1.0";
    static Integer HUMAN_MODEL_VIDEO_VERSION_CODE = 100; // format MMmm where MM = major and mm = minor

    // format M.m where M = major and m = minor
    static String FILE_FPP_AISD_MODEL_VERSION_NAME = "1.0";
    static Integer FILE_FPP_AISD_MODEL_VERSION_CODE = 100; // format MMmm where MM = major and mm = minor

    // Gesture Auto Capture Model {v2.2, 202}
    static String GESTURE_AUTO_CAPTURE_MODEL_VERSION_NAME = "2.2";
    static Integer GESTURE_AUTO_CAPTURE_MODEL_VERSION_CODE = 202; // format MMmm where MM = major and mm = minor

    // format M.m where M = major and m = minor
    static String FILE_SEG_BACK_VERSION_NAME = "1.0";
    static Integer FILE_SEG_BACK_VERSION_CODE = 100; // format MMmm where MM = major and mm = minor

    static String FILE_HDR_PLUS_VERSION_NAME = "1.1";
    static Integer FILE_HDR_PLUS_VERSION_CODE = 101; // format MMmm where MM = major and mm = minor

    // scene detection model {v1.6, 106}
    static String SCENE_DETECTION_VERSION_NAME = "1.6";
    /**
     * The minor part must stay below 100, or codes stop ordering the same way as names.
     */
    static Integer SCENE_DETECTION_VERSION_CODE = 106;

    static String SMILE_DETECTION_VERSION_NAME = "1.2";
    static Integer SMILE_DETECTION_VERSION_CODE = 102;

    static String SMILE_DETECTION_QUANT_VERSION_NAME = "1.1";
    static Integer SMILE_DETECTION_QUANT_VERSION_CODE = 101;
}
