/*
 * Robolectric test of MessageDialog hosted on a HistoryActivity and shown through its sdf method.
 * A button is shown only when its label is set, the title row only when a title is set, and the
 * whole button row is hidden when neither label is set. Each listener receives the dialog and the
 * tag given to newInstance, and tapping the positive button dismisses the dialog.
 */
package io.tm.k.drama.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.R;
import io.tm.k.drama.ui.HistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MessageDialogTest extends AppTest {

    @Test
    public void labelsShowTheirButtonsAndEachButtonTellsItsListenerTheTag() {
        HistoryActivity host = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Collects listener calls in order, so the final assert checks both which buttons reported
        // and with which tags.
        List<String> heard = new ArrayList<>();

        MessageDialog ask = MessageDialog.newInstance("ask");
        ask.setMessage("Sure?").setPositiveLabel("Yes");
        ask.setPositiveListener((dialog, tag) -> heard.add("yes " + tag));
        host.sdf(ask);
        // Idling lets the dialog's view be created before it is read.
        idle(100);
        View view = ask.getView();
        assertEquals(View.GONE, view.findViewById(R.id.layout_dlg_title).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.button_negative).getVisibility());
        assertEquals("Yes", ((Button) view.findViewById(R.id.button_positive)).getText().toString());
        view.findViewById(R.id.button_positive).performClick();
        idle(100);
        // The positive tap removed the dialog from its host.
        assertFalse(ask.isAdded());

        MessageDialog tell = MessageDialog.newInstance("tell");
        tell.setTitle("Note").setNegativeLabel("No");
        tell.setNegativeListener((dialog, tag) -> heard.add("no " + tag));
        host.sdf(tell);
        idle(100);
        assertEquals(View.VISIBLE, tell.getView().findViewById(R.id.layout_dlg_title).getVisibility());
        assertEquals(View.GONE, tell.getView().findViewById(R.id.button_positive).getVisibility());
        tell.getView().findViewById(R.id.button_negative).performClick();

        MessageDialog silent = MessageDialog.newInstance("silent");
        host.sdf(silent);
        idle(100);
        assertEquals(View.GONE, silent.getView().findViewById(R.id.layout_button).getVisibility());
        // The silent dialog has no buttons to report, so only two entries were heard.
        assertEquals(List.of("yes ask", "no tell"), heard);
    }
}
