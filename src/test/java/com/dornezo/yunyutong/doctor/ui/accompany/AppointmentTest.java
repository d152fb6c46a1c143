/*
 * Tests booking a visit for a patient from a list row, as the signed-in doctor against the test
 * server. The booking screen opens from row 6001's help-reservation button with the patient's
 * details filled in, and a date is picked with AccompanyDetailTest.pickDay. One test submits and
 * expects RESULT_OK and a fifth list entry. The other checks that each missing field is named by
 * its hint, and in which order the fields are checked.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.model.CalendarDay;
import testsupport.WithServer;
import testsupport.Rows;
import testsupport.Screens;
import testsupport.ShownToast;
import testsupport.SignIn;

/** Assisted booking from a list row. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        SignIn.password("13800000003", "123456");
    }


    private static AppointmentActivity openFromRow(AccompanyActivity list) throws Exception {
        // The row for 6001 is located by id, since its position in the list is not fixed.
        Rows.tap(Rows.row(list.recyclerView, AccompanyListTest.indexOf(list.adapter, 6001)).findViewById(R.id.tvHelpReservation));
        return (AppointmentActivity) Screens.openNext(list);
    }

    @Test
    public void bookingTheNextVisitReturnsOkAndTheListGrows() throws Exception {
        AccompanyActivity list = AccompanyListTest.open(0);
        AppointmentActivity booking = openFromRow(list);
        // Name, contact number and hospital are copied from the row's appointment.
        assertEquals("陈晓", booking.patientNameEdit.getText().toString());
        assertEquals("13900000001", booking.contactNumEdit.getText().toString());
        assertEquals("市妇幼保健院", booking.hospitalName.getText().toString());
        booking.accompanyDate.performClick();
        assertTrue(Screens.waitFor(() -> booking.dialog != null && booking.dialog.isShowing()));
        // notDay 0 excludes no day, so the first bookable day is taken.
        CalendarDay day = AccompanyDetailTest.pickDay((CalendarView) booking.dialog.findViewById(R.id.calenderView), 0);
        booking.dialog.findViewById(R.id.tvComplete).performClick();
        assertEquals(String.format("%04d-%02d-%02d", day.year, day.month, day.day), booking.accompanyDate.getText().toString());
        // A day of point type 1 leaves the afternoon button checked; types 0 and 2 check morning.
        assertEquals(day.pointType != 1, booking.timeTypeGroup.getCheckedRadioButtonId() == R.id.rbMorning);
        booking.messageEdit.setText("请提前十分钟到");
        booking.commitButton.performClick();
        assertTrue(Screens.waitFor(booking::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
        // The list had four appointments, so a new list with five shows that the booking reached
        // the server.
        assertEquals(5, AccompanyListTest.open(0).adapter.getItemCount());
    }

    @Test
    public void missingFieldsAreNamedByTheirHintInOrder() throws Exception {
        AppointmentActivity booking = openFromRow(AccompanyListTest.open(0));
        // Only the ID card is blank, so the toast must be its hint.
        booking.idCardEdit.setText("");
        booking.commitButton.performClick();
        assertTrue(Screens.waitFor(() -> booking.idCardEdit.getHint().toString().equals(ShownToast.text())));
        // With both blank, the name's hint is shown, so the name is checked before the ID card.
        booking.patientNameEdit.setText("");
        booking.commitButton.performClick();
        assertTrue(Screens.waitFor(() -> booking.patientNameEdit.getHint().toString().equals(ShownToast.text())));
        booking.patientNameEdit.setText("陈晓");
        booking.idCardEdit.setText("110105199403150024");
        booking.commitButton.performClick();
        // With both filled, the empty date is reported next, again by its hint.
        assertTrue(Screens.waitFor(() -> booking.accompanyDate.getHint().toString().equals(ShownToast.text())));
        // After the pause the screen must still be open, so no submit took place.
        Screens.settle(300);
        assertFalse(booking.isFinishing());
    }
}
