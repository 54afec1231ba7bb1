/*
 * Checks under Robolectric that two activities bind their view fields to the views with matching
 * ids and release them on destroy. Each test starts the activity with setup, then assertBound
 * compares each named field, read by reflection, with findViewById for its id. The activity is
 * then paused, stopped and destroyed, and assertCleared requires every View-typed field to be null
 * and their number to equal the count given. A further unbind on the activity's unbinder field
 * must then throw IllegalStateException, since destroy has already used it.
 */
package com.quaderio.maple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MapleScreensTest {

    /** M1: the 15 views of the accept-pass screen are bound, cleared on destroy, and unbind twice throws. */
    @Test
    public void acceptPassBindsItsViewsAndUnbindsOnce() throws Exception {
        // setup runs create through resume, so the layout is set and the fields bound before the
        // checks.
        ActivityController<AcceptPassActivity> controller = Robolectric.buildActivity(AcceptPassActivity.class).setup();
        AcceptPassActivity activity = controller.get();
        assertBound(activity, new Object[][] {
                {"back", R.id.back}, {"activityNameTxt", R.id.activity_name_txt},
                {"userImage", R.id.user_image}, {"customerNameTxt", R.id.customer_name_txt},
                {"customerPhoneTxt", R.id.customer_phone_txt}, {"ratingSelected", R.id.rating_selected},
                {"llDriverKiDetail", R.id.ll_driver_ki_detail}, {"tvStartLocation", R.id.tv_start_location},
                {"tvEndLocation", R.id.tv_end_location}, {"llLocationModule", R.id.ll_location_module},
                {"booking_date_txt", R.id.booking_date_txt}, {"requested_date_txt", R.id.requested_date_txt},
                {"acceptRideBtn", R.id.accept_ride_btn}, {"requestType", R.id.request_type},
                {"loadingText", R.id.loading_text}});

        // The lifecycle runs in the order the system uses, and the fields are expected to be null
        // only once destroy has run.
        controller.pause().stop().destroy();
        assertCleared(activity, 15);
        assertThrows(IllegalStateException.class, activity.unbinder::unbind);
    }

    /** M2: the 6 views of the chat screen are bound, cleared on destroy, and unbind twice throws. */
    @Test
    public void chatBindsItsViewsAndUnbindsOnce() throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity activity = controller.get();
        assertBound(activity, new Object[][] {
                {"list", R.id.list}, {"messageEdt", R.id.message_edt}, {"sendBtn", R.id.send_btn},
                {"userImage", R.id.user_image}, {"userNameTxt", R.id.user_name_txt},
                {"ridingStatus", R.id.riding_status}});

        controller.pause().stop().destroy();
        assertCleared(activity, 6);
        assertThrows(IllegalStateException.class, activity.unbinder::unbind);
    }

    /**
     * Each row is a field name and a view id. The view must exist, and the field must hold that
     * same instance, not just an equal one. getDeclaredField sees only fields declared in the
     * activity's own class, and a private one would make field.get throw IllegalAccessException,
     * so the fields must be accessible from this package.
     */
    private static void assertBound(Activity activity, Object[][] fieldsAndIds) throws Exception {
        for (Object[] fieldAndId : fieldsAndIds) {
            Field field = activity.getClass().getDeclaredField((String) fieldAndId[0]);
            View view = activity.findViewById((Integer) fieldAndId[1]);
            assertNotNull((String) fieldAndId[0], view);
            assertSame((String) fieldAndId[0], view, field.get(activity));
        }
    }

    /**
     * Only declared fields whose type is View or a subclass are checked and counted, so a view
     * field missing from the bound list still fails the count; other fields are skipped.
     */
    private static void assertCleared(Activity activity, int viewFields) throws Exception {
        int cleared = 0;
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                assertNull(field.getName(), field.get(activity));
                cleared++;
            }
        }
        // For the accept-pass screen this is 15, so exactly the 15 bound fields may have View
        // types.
        assertEquals(viewFields, cleared);
    }
}
