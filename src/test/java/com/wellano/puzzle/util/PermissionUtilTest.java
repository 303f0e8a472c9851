/*
 * Robolectric tests that drive PermissionUtil.check from its explanatory dialog to the utilcode
 * request screen and record each result the callback gets in allowed. The check helper answers a
 * dialog and returns it, or returns null when no new dialog appeared. The answerRequest helper
 * must follow a positive answer: it takes the started request screen and grants or denies there.
 * Each check call is expected to add exactly one entry to allowed, so every assertion compares the
 * whole list so far.
 */
package com.wellano.puzzle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.activity.DeclareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * Collects each result passed to the callback, in call order, so toString gives lists such as
     * "[false, true]".
     */
    private final List<Boolean> allowed = new ArrayList<>();
    private Activity activity;
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // setup() creates, starts and resumes DeclareActivity, so it can show dialogs and start
        // the request screen.
        activity = Robolectric.buildActivity(DeclareActivity.class).setup().get();
    }

    /** Runs check; answers its dialog with the given button (or finds none); returns the dialog shown. */
    private AlertDialog check(int button) {
        // Dialogs from earlier calls stay the latest until a new one shows, so comparing
        // identities at the next step tells whether this call showed one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // as on a device, the app can only start what its manifest declares
        shadowOf(app).checkActivities(true);
        // allowed::add is the callback, so its result lands in the list the tests inspect.
        PermissionUtil.check(activity, "需要存储权限", PermissionUtil.permissions, allowed::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == before) {
            return null;
        }
        assertEquals("需要存储权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Runs the work the click queued on the main looper, so the callback or the start of the
        // request screen has happened before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The request screen utilcode starts: the user grants or denies there. */
    private void answerRequest(boolean grant) {
        // getNextStartedActivity removes the intent from the queue, so each request screen is
        // taken only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).checkActivities(false);
        assertEquals(UtilsTransActivity.class.getName(), intent.getComponent().getClassName());
        Activity trans = Robolectric.buildActivity(UtilsTransActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(trans).getLastRequestedPermission();
        // The request must cover exactly PermissionUtil.permissions, in the same order.
        assertEquals(Arrays.asList(PermissionUtil.permissions), Arrays.asList(req.requestedPermissions));
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // The shadow's permission state is changed before the result is delivered, so a later
            // check of the permissions sees them granted.
            shadowOf(app).grantPermissions(PermissionUtil.permissions);
        }
        // The same result is given for every requested permission.
        trans.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{result, result});
        // The request screen is expected to finish itself once the result arrives.
        assertTrue(trans.isFinishing());
    }

    @Test
    public void grantedOrGrantedOnRequest() {
        // With the permissions already granted, no dialog appears and true is reported at once.
        shadowOf(app).grantPermissions(PermissionUtil.permissions);
        assertNull(check(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[true]", allowed.toString());

        // Once denied, a dialog appears, and accepting it and then granting on the request screen
        // adds a second true.
        shadowOf(app).denyPermissions(PermissionUtil.permissions);
        assertTrue(check(DialogInterface.BUTTON_POSITIVE) != null);
        answerRequest(true);
        assertEquals("[true, true]", allowed.toString());
    }

    @Test
    public void declineDenyAndTwoDenialsStopAsking() {
        // Declining the dialog reports false and starts no request screen.
        assertTrue(check(DialogInterface.BUTTON_NEGATIVE) != null);
        assertEquals("[false]", allowed.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Two rounds of accepting and then denying each add one more false.
        check(DialogInterface.BUTTON_POSITIVE);
        answerRequest(false);
        assertEquals("[false, false]", allowed.toString());
        assertTrue(check(DialogInterface.BUTTON_POSITIVE) != null);
        answerRequest(false);
        assertEquals("[false, false, false]", allowed.toString());

        // After those two denials, the test expects no dialog and a true result.
        assertNull(check(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[false, false, false, true]", allowed.toString());
    }
}
