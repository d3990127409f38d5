package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.LockPhone;
import com.prisario.view.button.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.lock.AppLockPreferences;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.HiddenFileManager;
import app.lock.unlock.PasswordLockScreen;
import app.locker.LockerDatabase;
import locker.app.safe.applocker.R;

/**
 * Intruder photos: switched on in the intruder screen (asking for the camera first), the lock
 * overlay photographs whoever enters wrong PINs; the screen lists the photos and deletes them, and
 * the main screen tells of new ones once. The camera shadow delivers no picture: the test hands the
 * overlay's camera the JPEG bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnonymousAccessActivityTest {
    private static final String CHAT = "com.example.chat";
    private Application app;

    @Before
    public void setUp() throws Exception {
        newProcess();
        ShadowEnvironment.addExternalDir("emulated/0");
        app = RuntimeEnvironment.getApplication();
        AppLockPreferences.getInstance().setPasswordModel(1000);
        AppLockPreferences.getInstance().setNumberPassword("1234");
        ShadowSettings.setCanDrawOverlays(true);
        LockPhone.install(CHAT, "Chat", 0);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
    }

    @After
    public void tearDown() throws Exception {
        PasswordLockScreen.getInstance().hideLock();
        newProcess();
    }

    private static void newProcess() throws Exception {
        LockPhone.forget(AppLockManager.class, PasswordLockScreen.class, LockerDatabase.class, HiddenFileManager.class);
    }

    @Test
    public void photosOnWrongPinsAreTakenListedAndDeletedAndTheMainScreenTellsOfThemOnce() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.intruder_layout).performClick();
        AnonymousAccessActivity intruder = Robolectric.buildActivity(AnonymousAccessActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SwitchButton enable = intruder.findViewById(R.id.anonymous_enable);
        assertFalse(enable.isChecked());

        // Without the camera the switch asks for it; granted, photos are on.
        intruder.findViewById(R.id.anonymous_enable_layout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(enable.isChecked());
        ask.findViewById(R.id.continue_layout).performClick();
        assertFalse(ask.isShowing());
        assertEquals(Manifest.permission.CAMERA, shadowOf(intruder).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        intruder.onRequestPermissionsResult(7000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(enable.isChecked());
        assertTrue(AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false));

        // A photo after two wrong attempts, not three.
        intruder.findViewById(R.id.anonymous_settings).performClick();
        Activity times = Robolectric.buildActivity(TimesSettingActivity.class, shadowOf(intruder).getNextStartedActivity()).setup().get();
        times.findViewById(R.id.two_times_layout).performClick();
        assertEquals(2, AppLockPreferences.getInstance().getInt("save_error_times_photo", 3));

        // Someone tries two wrong PINs on a locked app: the front camera takes a photo.
        PasswordLockScreen.getInstance().setLockedPackage(CHAT);
        View overlay = overlay();
        SurfaceView preview = overlay.findViewById(R.id.password_camera);
        assertEquals(View.VISIBLE, preview.getVisibility());
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        LockPhone.typePin(overlay, "0000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals("one wrong PIN takes no photo", Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        LockPhone.typePin(overlay, "0000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        Field camera = PasswordLockScreen.class.getDeclaredField("cameraHelper");
        camera.setAccessible(true);
        ((Camera.PictureCallback) camera.get(PasswordLockScreen.getInstance())).onPictureTaken(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2}, null);
        RecyclerView photos = intruder.findViewById(R.id.anonymous_rv);
        waitFor(() -> photos.getChildCount() == 1);
        assertEquals("Chat", ((TextView) photos.getChildAt(0).findViewById(R.id.name)).getText().toString());
        waitFor(() -> ((ImageView) photos.getChildAt(0).findViewById(R.id.icon)).getDrawable() != null);
        PasswordLockScreen.getInstance().hideLock();

        // Back on the main screen the new photo is told of, once.
        mainController.pause().resume();
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertEquals("1", ((TextView) told.findViewById(R.id.count)).getText().toString());
        told.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppLockPreferences.getInstance().getInt("anonymous_access_new_count", -1));
        mainController.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A long press selects the photo; delete empties the list.
        photos.getChildAt(0).performLongClick();
        intruder.findViewById(R.id.anonymous_delete).performClick();
        waitFor(() -> photos.getChildCount() == 0);
        assertEquals(View.VISIBLE, intruder.findViewById(R.id.anonymous_empty).getVisibility());
        assertEquals(0, LockerDatabase.getInstance().getAnonymousAccesses().size());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private View overlay() {
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.password_operation_view) != null) return view;
        }
        throw new AssertionError("no overlay");
    }
}
