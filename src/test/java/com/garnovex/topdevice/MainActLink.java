package com.garnovex.topdevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.totalStationServer.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on MainAct's rows, for the tests. */
public class MainActLink {

    /** Opens the link-type row and picks the type at the given index of TopDeviceManage.GetAvailableLikner. */
    public static void chooseLinkType(Activity main, int index) {
        choose(main, R.id.layoutConectionTypeSelect, index);
    }

    /** Opens a row whose choices come in a list dialog and picks the one at the index. */
    public static void choose(Activity main, int row, int index) {
        main.findViewById(row).performClick();
        main.getFragmentManager().executePendingTransactions();
        ListView links = ((AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getDialog()).getListView();
        links.performItemClick(links.getAdapter().getView(index, null, links), index, index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done, for at most 10 s; the caller then asserts what it waited for. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
