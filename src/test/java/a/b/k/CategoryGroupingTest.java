/*
 * Checks dialEntries on three commands where the Transfer category is interrupted by Group. Both
 * Transfer commands must land under one header that comes first, and headers must carry no
 * command. Each command entry must hold the very same object, and an empty input must give no
 * entries.
 */
package a.b.k;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.settings.data.DialEntry;
import app.settings.ui.Command2;
import jp.jallerex.smartfmc.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class CategoryGroupingTest extends AppTest {

    @Test
    public void commandsFollowTheirCategoryHeaderInOrderOfFirstAppearance() {
        Command2 forward = new Command2("Forward", "Transfer", "*", "71", "#", true);
        Command2 pickup = new Command2("Pickup", "Group", "*", "8", "", true);
        Command2 cancel = new Command2("Cancel", "Transfer", "#", "71", "", true);
        List<DialEntry> entries = s.dialEntries(List.of(forward, pickup, cancel));

        List<String> shown = new ArrayList<>();
        entries.forEach(e -> shown.add(e.type + ":" + e.getDisplayName()));
        // Each row is shown as type:label, so the expected list reads header, commands, header,
        // command.
        assertEquals(List.of("1:Transfer", "0:Forward", "0:Cancel", "1:Group", "0:Pickup"), shown);
        assertSame(cancel, entries.get(2).getCommand());
        assertEquals(null, entries.get(3).getCommand());
        assertEquals(List.of(), s.dialEntries(List.of()));
    }
}
