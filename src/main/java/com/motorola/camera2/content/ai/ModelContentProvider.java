/*
 * Serves bundled AI model files and their integer version codes to other apps through a content
 * provider that picks a model by URI path. Each model has one path segment under the authority,
 * and the static matcher maps that segment to a small integer code; query and openAssetFile both
 * switch on that code. query answers with a one-row cursor holding the model's integer version
 * from Version. openAssetFile builds an asset file name from the path segment and the model's
 * version name, then opens that file from the app's assets. Adding a model needs a name constant,
 * a code, an addURI call and a case in both switches.
 */
package com.motorola.camera2.content.ai;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holds no state of its own beyond the Context supplied by the base class, so every answer comes
 * from the static tables.
 */
public class ModelContentProvider extends ContentProvider {
    /**
     * Only URIs whose authority equals this string can match an entry; all others get NO_MATCH.
     */
    private static final String PROVIDER_AUTHORITY = "com.motorola.camera2.content.ai";

    /**
     * The only column in the cursor that query returns, so clients read the version under this
     * name.
     */
    private static final String VERSION_COLUMN_NAME = "version";
    /**
     * The first placeholder takes the model path segment and the second its version name, so
     * relight with "2.0" gives "relight-2.0.bin".
     */
    private static final String MODEL_FILE_NAME_FORMAT = "%s-%s.bin";

    /**
     * The root URI and any path not added below match as NO_MATCH, which sends both query and
     * openAssetFile to their default branches.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    /**
     * Each name serves as both the URI path segment and the asset file prefix, so renaming one
     * changes the public URI and the file looked up.
     */
    private static final String FILE_RELIGHT = "relight";
    /**
     * Codes only need to be distinct from each other and from NO_MATCH, which is -1; clients never
     * see them.
     */
    private static final int FILE_RELIGHT_CODE = 1;
    private static final String FILE_HUMAN_MODEL_IMAGE = "human_model_image";
    private static final int FILE_HUMAN_MODEL_IMAGE_CODE = 2;
    private static final String FILE_HUMAN_MODEL_VIDEO = "human_model_video";
    private static final int FILE_HUMAN_MODEL_VIDEO_CODE = 3;
    private static final String FILE_FPP_AISD_MODEL = "fpp_aisd_model";
    private static final int FILE_FPP_AISD_MODEL_CODE = 4;
    private static final String FILE_GESTURE_AUTO_CAPTURE_MODEL = "gesture_auto_capture_model";
    private static final int FILE_GESTURE_AUTO_CAPTURE_MODEL_CODE = 5;
    private static final String FILE_SEG_BACK = "seg_back";
    private static final int FILE_SEG_BACK_CODE = 6;
    /**
     * The string differs from the constant's name, and clients must use this string in the URI.
     */
    private static final String FILE_HDR_PLUS = "mot_ev_plus";
    private static final int FILE_HDR_PLUS_CODE = 7;
    private static final String FILE_SCENE_DETECTION = "scene_detection_model";
    private static final int FILE_SCENE_DETECTION_CODE = 8;
    private static final String FILE_SMILE_DETECTION = "smile_detection_model";
    private static final int FILE_SMILE_DETECTION_CODE = 9;
    private static final String FILE_SMILE_DETECTION_QUANT = "smile_detection_quant_model";
    private static final int FILE_SMILE_DETECTION_QUANT_CODE = 10;

    static {
        // Each entry matches exactly one path segment with no wildcard, so a URI with an extra
        // segment gets NO_MATCH.
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_RELIGHT,
                FILE_RELIGHT_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_HUMAN_MODEL_IMAGE,
                FILE_HUMAN_MODEL_IMAGE_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_HUMAN_MODEL_VIDEO,
                FILE_HUMAN_MODEL_VIDEO_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_FPP_AISD_MODEL,
                FILE_FPP_AISD_MODEL_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_GESTURE_AUTO_CAPTURE_MODEL,
                FILE_GESTURE_AUTO_CAPTURE_MODEL_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_SEG_BACK,
                FILE_SEG_BACK_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_HDR_PLUS,
                FILE_HDR_PLUS_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_SCENE_DETECTION,
                FILE_SCENE_DETECTION_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_SMILE_DETECTION,
                FILE_SMILE_DETECTION_CODE);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, FILE_SMILE_DETECTION_QUANT,
                FILE_SMILE_DETECTION_QUANT_CODE);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up here; the Context is fetched only when a file is opened.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // Projection, selection, arguments and sort order are ignored, and only the path chooses
        // the row.
        switch (sUriMatcher.match(uri)) {
            case FILE_RELIGHT_CODE:
                return buildVersionResult(Version.RELIGHT_VERSION_CODE);
            case FILE_HUMAN_MODEL_IMAGE_CODE:
                return buildVersionResult(Version.HUMAN_MODEL_IMAGE_VERSION_CODE);
            case FILE_HUMAN_MODEL_VIDEO_CODE:
                return buildVersionResult(Version.HUMAN_MODEL_VIDEO_VERSION_CODE);
            case FILE_FPP_AISD_MODEL_CODE:
                return buildVersionResult(Version.FILE_FPP_AISD_MODEL_VERSION_CODE);
            case FILE_GESTURE_AUTO_CAPTURE_MODEL_CODE:
                return buildVersionResult(Version.GESTURE_AUTO_CAPTURE_MODEL_VERSION_CODE);
            case FILE_SEG_BACK_CODE:
                return buildVersionResult(Version.FILE_SEG_BACK_VERSION_CODE);
            case FILE_HDR_PLUS_CODE:
                return buildVersionResult(Version.FILE_HDR_PLUS_VERSION_CODE);
            case FILE_SCENE_DETECTION_CODE:
                return buildVersionResult(Version.SCENE_DETECTION_VERSION_CODE);
            case FILE_SMILE_DETECTION_CODE:
                return buildVersionResult(Version.SMILE_DETECTION_VERSION_CODE);
            case FILE_SMILE_DETECTION_QUANT_CODE:
                return buildVersionResult(Version.SMILE_DETECTION_QUANT_VERSION_CODE);
            default:
                break;
        }
        // An unknown path yields null rather than an empty cursor, so callers must check for null.
        return null;
    }

    /**
     * Builds a cursor with one column and one row; for example, scene detection gives a single row
     * whose version is 106.
     */
    private static Cursor buildVersionResult(Integer versionCode) {
        final MatrixCursor result = new MatrixCursor(
                new String[] { VERSION_COLUMN_NAME }, 1);
        result.addRow(new Object[] { versionCode });
        return result;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Writes are not supported, so no row is ever created.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows affected for every delete.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Reports zero rows affected for every update.
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode)
            throws FileNotFoundException {
        // Any mode other than plain read, such as "w" or "rw", is refused before the URI is even
        // matched.
        if (ParcelFileDescriptor.parseMode(mode) != ParcelFileDescriptor.MODE_READ_ONLY) {
            throw new FileNotFoundException("Failed to open " + uri);
        }
        // An IOException from the asset lookup is turned into FileNotFoundException, the only
        // checked exception this method may throw.
        try {
            switch (sUriMatcher.match(uri)) {
                case FILE_RELIGHT_CODE:
                    return openAssetFileDescriptorForModel(FILE_RELIGHT,
                            Version.RELIGHT_VERSION_NAME);
                case FILE_HUMAN_MODEL_IMAGE_CODE:
                    return openAssetFileDescriptorForModel(FILE_HUMAN_MODEL_IMAGE,
                            Version.HUMAN_MODEL_IMAGE_VERSION_NAME);
                case FILE_HUMAN_MODEL_VIDEO_CODE:
                    return openAssetFileDescriptorForModel(FILE_HUMAN_MODEL_VIDEO,
                            Version.HUMAN_MODEL_VIDEO_VERSION_NAME);
                case FILE_FPP_AISD_MODEL_CODE:
                    return openAssetFileDescriptorForModel(FILE_FPP_AISD_MODEL,
                            Version.FILE_FPP_AISD_MODEL_VERSION_NAME);
                case FILE_GESTURE_AUTO_CAPTURE_MODEL_CODE:
                    return openAssetFileDescriptorForModel(FILE_GESTURE_AUTO_CAPTURE_MODEL,
                            Version.GESTURE_AUTO_CAPTURE_MODEL_VERSION_NAME);
                case FILE_SEG_BACK_CODE:
                    return openAssetFileDescriptorForModel(FILE_SEG_BACK,
                            Version.FILE_SEG_BACK_VERSION_NAME);
                case FILE_HDR_PLUS_CODE:
                    return openAssetFileDescriptorForModel(FILE_HDR_PLUS,
                            Version.FILE_HDR_PLUS_VERSION_NAME);
                case FILE_SCENE_DETECTION_CODE:
                    return openAssetFileDescriptorForModel(FILE_SCENE_DETECTION,
                            Version.SCENE_DETECTION_VERSION_NAME);
                case FILE_SMILE_DETECTION_CODE:
                    return openAssetFileDescriptorForModel(FILE_SMILE_DETECTION,
                            Version.SMILE_DETECTION_VERSION_NAME);
                case FILE_SMILE_DETECTION_QUANT_CODE:
                    return openAssetFileDescriptorForModel(FILE_SMILE_DETECTION_QUANT,
                            Version.SMILE_DETECTION_QUANT_VERSION_NAME);
                default:
                    break;
            }
        } catch (IOException e) {
            // The message carries only the URI, not the asset name that failed.
            throw new FileNotFoundException("Failed to open " + uri);
        }

        // Unmatched paths fall through to the base class implementation.
        return super.openAssetFile(uri, mode);
    }

    private AssetFileDescriptor openAssetFileDescriptorForModel(@Nullable String model,
            @Nullable String version) throws IOException {
        // getContext can return null before the provider is attached, and that case is reported as
        // a missing file named after the model.
        Context ctx = getContext();
        if (ctx == null) {
            throw new FileNotFoundException("Failed to open " + model);
        }
        // For example, the quantized smile model with "1.1" becomes
        // "smile_detection_quant_model-1.1.bin".
        String modelFileName = String.format(MODEL_FILE_NAME_FORMAT, model, version);
        // openFd gives a descriptor with an offset and length into the APK and works only for
        // assets stored uncompressed; the caller must close it.
        return ctx.getAssets().openFd(modelFileName);
    }
}
