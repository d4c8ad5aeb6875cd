/*
 * Checks the main screen's records tab against records the server builds from real games.
 * finishGame pairs two clients on a game port and makes one leave, which gives the stayer a win
 * and the leaver a cancel. The test also writes local robot scores into shared preferences, then
 * opens the records page and compares counts, diagrams and each toggle's list. Numbers are
 * compared in Persian digits through fa, and list rows are read from the adapter's best24s field.
 * A second test checks that a cached reply keeps its country code through toJson and fromJson.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.MainScreenHelper.open;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.page;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.until;
import static com.evvodor.ninemenmorrisgame.common.CommonUtils.toPersianDigits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.model.DotsRecords;
import com.evvodor.ninemenmorrisgame.fragments.DozRecordsFragment;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.socket.client.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordsTabTest {
    /** Two clients log in on a game port and are paired; the leaver's forceClose ends the game. */
    static void finishGame(int port, ServerPeer stays, ServerPeer leaves) throws Exception {
        // Each client gets its own queue, so each await sees only that client's messages.
        BlockingQueue<JsonNode> mine = new LinkedBlockingQueue<>(), theirs = new LinkedBlockingQueue<>();
        Socket a = stays.connect(port, mine), b = leaves.connect(port, theirs);
        try {
            // Both clients ask for a game on the same port, one after the other, with JSON built
            // by hand.
            a.emit("createDots", "{\"username\":\"" + stays.username + "\"}");
            b.emit("createDots", "{\"username\":\"" + leaves.username + "\"}");
            // joindot at the leaver confirms the pair has formed before it leaves.
            ServerPeer.await(theirs, "joindot");
            b.emit("forceClose", "{}");
            // Waits for gameEnd at the staying client, so the result exists before the sockets
            // close.
            ServerPeer.await(mine, "gameEnd");
        } finally {
            // Both are closed even when a wait times out, so no client stays connected on the
            // port.
            a.close();
            b.close();
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String fa(int n) {
        // The screen shows numbers in Persian digits, so expected values go through the same
        // conversion, e.g. fa(9).
        return toPersianDigits(String.valueOf(n));
    }

    /** The shown list's rows: username -> grade. */
    static Map<String, String> rows(View root) {
        Map<String, String> rows = new HashMap<>();
        // The adapter's best24s list is read by reflection; a null list gives an empty map.
        List<DotsRecords.DozRecords> list = ReflectionHelpers.getField(((RecyclerView) root.findViewById(R.id.recyclerViewGame24)).getAdapter(), "best24s");
        // A repeated username keeps the grade of its last row.
        if (list != null) for (DotsRecords.DozRecords r : list) rows.put(r.getUsername(), r.getGrade());
        return rows;
    }

    /** Clicks a toggle and waits until the list has the expected row (or, with null, until the no-info text shows). */
    static void pick(View root, int toggle, String user, String grade) throws InterruptedException {
        root.findViewById(toggle).performClick();
        // A null user means the toggle is expected to show txtNoInfo rather than rows.
        if (user == null) until("no info", () -> root.findViewById(R.id.txtNoInfo).getVisibility() == View.VISIBLE);
        // A busy shared server may rank 24 others higher; the list is then full.
        else until(user + " " + grade, () -> grade.equals(rows(root).get(user)) || rows(root).size() == 24);
    }

    @Test
    public void theTabShowsTheServersRecordsInEveryToggle() throws Exception {
        // me wins the first game and leaves the second, and opp does the reverse.
        ServerPeer me = new ServerPeer("rec"), opp = new ServerPeer("rec");
        finishGame(8410, me, opp); // 9x9 league "grade19": the opponent leaves, this player wins
        finishGame(8409, opp, me); // 12x9 league "grade09": this player leaves
        // Local results against the robot in the scROBI preferences, expected on the player card:
        // 2 won, 1 lost, score 20 to 11.
        RuntimeEnvironment.getApplication().getSharedPreferences("scROBI", 0).edit()
                .putInt("RWin", 2).putInt("RLOST", 1).putInt("RSCOREYOU", 20).putInt("RSCOREROBOT", 11).commit();

        DozGameActivity main = open(me.user(), 1);
        DozRecordsFragment records = page(main, 1);
        View v = records.getView();
        // The one win comes from the first game, and the second game, which me left, shows as lost
        // 0 and cancel 1.
        until("DOTRECORDS", () -> text(v, R.id.txtWinCount).equals(fa(1)));
        assertEquals(fa(9), text(v, R.id.txtSumScore));
        assertEquals(fa(9), text(v, R.id.txtSumScoreOpt));
        assertEquals(fa(0), text(v, R.id.txtLostCount));
        assertEquals(fa(1), text(v, R.id.txtCancleCount));
        // 100 on the won diagram matches one win and no losses.
        assertEquals(100, (int) ReflectionHelpers.getField(v.findViewById(R.id.wonCountDiagram), "value"));
        assertEquals(50, (int) ReflectionHelpers.getField(v.findViewById(R.id.sumScoreDiagram), "value"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.cardPlayerInfo).getVisibility());
        // The four robot values are joined in order and compared in one assertion.
        assertEquals(fa(2) + fa(1) + fa(20) + fa(11), text(v, R.id.txtWinCountCpu) + text(v, R.id.txtLostCountCpu)
                + text(v, R.id.txtSumScoreYou) + text(v, R.id.txtSumScoreCpu));

        // Each toggle reloads the list, so pick waits for the expected row after every click.
        pick(v, R.id.btnRecords, me.username, "3");
        assertEquals(main.getString(R.string.bestdotplay24), text(v, R.id.txtTabText));
        pick(v, R.id.btnCurLig, me.username, "3");
        assertEquals(View.VISIBLE, v.findViewById(R.id.subLig).getVisibility());
        // In the 12x9 league opp stayed and me left, so me has grade 0 unless 24 higher rows fill
        // the list.
        pick(v, R.id.lig12x9, opp.username, "3");
        assertTrue(rows(v).size() == 24 || "0".equals(rows(v).get(me.username)));
        // No game of the previous week exists, so the previous league shows the placeholder.
        pick(v, R.id.btnPervLig, null, null);
        pick(v, R.id.btnOld, null, null);
        // btnOld hides the league sub-toggles that btnCurLig showed.
        assertEquals(View.GONE, v.findViewById(R.id.subLig).getVisibility());
    }

    @Test
    public void theCachedRecordsKeepThePlayersCountry() throws Exception {
        // The tab caches the reply with toJson and reads it back with fromJson on its next start.
        DotsRecords reply = CommonUtils.fromJson("{\"best24\":[{\"username\":\"u\",\"country_code\":\"IR\"}]}", DotsRecords.class);
        // A round trip through toJson and fromJson; if country_code were lost on write, the
        // country would come back missing.
        DotsRecords cached = CommonUtils.fromJson(CommonUtils.toJson(reply), DotsRecords.class);
        assertEquals("IR", cached.getBest24().get(0).getCountry_code());
    }
}
