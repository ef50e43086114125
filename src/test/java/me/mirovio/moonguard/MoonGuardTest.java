/*
 * Runs MoonGuard end to end. Each test builds a fresh server in a temporary folder, which loads
 * and enables the plug-in, then feeds it console lines and checks the text they print. A line
 * "Name: text" is chat from that player, who is created on first use. "op Name" makes that player
 * an operator, any other line is a console command, and a trailing tab asks for completions
 * instead. Standard output is swapped for a buffer before the server starts and is put back after
 * each test.
 */
package me.mirovio.moonguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from plugin.yml into the stand-in server and drives it with console lines. */
class MoonGuardTest {
    /**
     * The real standard output, kept so restore can put it back after each test has swapped it for
     * the buffer.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir
    File dir;
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush and UTF-8 send every println straight into the buffer with its accented
        // Hungarian letters intact. It is set before the server is built so anything printed while
        // enabling lands here too.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // Building the server enables the plug-in, which already writes
        // plugins/MoonGuard/config.yml, as the first test checks without sending any line.
        server = new Server(new File(dir, "plugins"));
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /**
     * Clears earlier output, feeds the lines in order and returns only what they printed. No ticks
     * pass between lines, so they count as sent at the same moment.
     */
    private String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString("UTF-8");
    }

    @Test
    void enablesWithDefaultConfigAndDisablesOnStop() throws Exception {
        String config = new String(Files.readAllBytes(new File(dir, "plugins/MoonGuard/config.yml").toPath()), "UTF-8");
        // Only the start is compared because the banned-words list goes on past its first pattern.
        assertTrue(config.startsWith("disabled: false\ncensor-websites: true\ncensor-ips: true\nbanned-words: ['[pP]+"));
        out.reset();
        server.stop();
        assertEquals("A MoonGuard letiltva.\n", out.toString());
    }

    @Test
    void starsBannedWordsAndKeepsTheRest() throws Exception {
        // Spaced-out, mixed-case letters still match and become five stars in the broadcast line.
        assertTrue(run("Anna: te P i c s a vagy").contains("[CONSOLE] <Anna> te ***** vagy\n"));
        String shown = run("Bela: p1c$a Anna", "Cili: Szia Anna");
        // Once a word is starred, the rest of Bela's message is shown in lower case, while Cili's
        // clean message keeps "Anna" as typed.
        assertTrue(shown.contains("<Bela> ***** anna\n") && shown.contains("<Cili> Szia Anna\n"));
    }

    @Test
    void cancelsAddressesAndWebsites() throws Exception {
        // The whole output is just the three warnings, each sent only to its sender, so no
        // cancelled message reaches anyone. A bare address is caught as well as one with a port.
        assertEquals("[Anna] §cAz IP-címek nem engedélyezettek.\n[Bela] §cA weboldalak nem engedélyezettek.\n"
                + "[Cili] §cAz IP-címek nem engedélyezettek.\n", run("Anna: 1.2.3.4:25565", "Bela: www.pelda.hu", "Cili: ide 1.2.3.4"));
        // A full stop followed by a space is not taken for a website.
        assertTrue(run("Dani: Jo. Szia").contains("<Dani> Jo. Szia\n"));
    }

    @Test
    void mutesSpamUntilTheCounterDecays() throws Exception {
        // All four messages fall in the same tick. The third and fourth draw action-bar mutes of 2
        // and 4 seconds.
        String shown = run("Anna: egy", "Anna: ketto", "Anna: harom", "Anna: negy");
        assertTrue(shown.contains("[Anna, ACTION_BAR] Ne spamelj! [Némítva 2 mp-re]\n[Anna, ACTION_BAR] Ne spamelj! [Némítva 4 mp-re]"));
        // After 39 ticks Anna is still muted. The 40th tick, two seconds at 20 ticks a second,
        // lets her next message through.
        for (int tick = 0; tick < 39; tick++) {
            server.tick();
        }
        assertFalse(run("Anna: ot").contains("<Anna>"));
        server.tick();
        assertTrue(run("Anna: hat").contains("[CONSOLE] <Anna> hat"));
    }

    @Test
    void operatorsAndDisabledFilterLetChatThrough() throws Exception {
        // An operator's chat skips the filter.
        assertTrue(run("op Bela", "Bela: picsa").contains("[CONSOLE] <Bela> picsa"));
        assertEquals("[CONSOLE] §aA moonguard letiltva.\n[CONSOLE] §cA moonguard már le van tiltva.\n",
                run("/moonguard disable", "/moonguard disable"));
        assertTrue(run("Anna: picsa").contains("[CONSOLE] <Anna> picsa"));
        assertEquals("[CONSOLE] §aA moonguard engedélyezve.\n[CONSOLE] §cA moonguard már engedélyezve van.\n",
                run("/moonguard enable", "/moonguard enable"));
        // A bare /moonguard prints nothing at all.
        assertEquals("", run("/moonguard"));
        assertTrue(run("Cili: picsa").contains("[CONSOLE] <Cili> *****"));
    }

    @Test
    void addsAndRemovesBannedWords() throws Exception {
        assertTrue(run("Anna: /censor add Alma").contains("[Anna] §aA szó sikeresen hozzáadva listához."));
        // A word added by command matches in any case and is replaced by a single star, unlike the
        // five for the default pattern.
        assertTrue(run("Bela: alma fa").contains("[CONSOLE] <Bela> * fa"));
        assertTrue(run("/censor add alma").contains("§6Ezt a szót már tartalmazza a lista."));
        // Removal ignores case, as the duplicate check on adding does.
        assertTrue(run("/censor remove ALMA").contains("§aA szó sikeresen eltávolítva listából."));
        assertTrue(run("Cili: alma").contains("[CONSOLE] <Cili> alma"));
        assertTrue(run("/censor remove alma").contains("§6Ez a szó nincs listában."));
        // A missing or unknown sub-command gets the usage line.
        for (String wrong : new String[] {"/censor add", "/censor", "/censor rename alma"}) {
            assertTrue(run(wrong).contains("[CONSOLE] §cHelyes használat: /censor <add|remove> <word>"));
        }
    }

    @Test
    void clearsChatAndResetsTheList() throws Exception {
        // Bela has to chat first so the server knows him as a player who receives the clearing.
        run("Bela: szia");
        String shown = run("Anna: /censor clearchat");
        // Splitting with limit -1 keeps every piece, so pieces minus one counts each "[Bela] "
        // occurrence. That is 200 lines from the clearing plus the notice checked next.
        assertEquals(201, shown.split("\\[Bela] ", -1).length - 1);
        assertTrue(shown.contains("[Bela] §aA chat előzményeit törölte §fAnna§a."));
        assertTrue(run("/censor add alma", "Cili: picsa alma").contains("<Cili> ***** *"));
        // resetlist drops the added word but keeps the default one.
        assertTrue(run("/censor resetlist", "Dani: picsa alma").contains("<Dani> ***** alma"));
    }

    @Test
    void switchesWebsiteAndAddressChecks() throws Exception {
        assertTrue(run("/moonguard censorWebsites false", "Anna: www.pelda.hu").contains("[CONSOLE] <Anna> www.pelda.hu"));
        String shown = run("/moonguard censorIPs false", "Bela: 1.2.3.4");
        assertTrue(shown.contains("[CONSOLE] §aA censor-ips értéke mostantól false") && shown.contains("[CONSOLE] <Bela> 1.2.3.4"));
        // Setting a value it already has prints only this line.
        assertEquals("[CONSOLE] §cNem változott semmi.\n", run("/moonguard censorIPs false"));
        assertTrue(run("/moonguard censorIPs true", "Cili: 1.2.3.4").contains("[Cili] §cAz IP-címek nem engedélyezettek."));
    }

    @Test
    void completesSubCommandsAndValues() throws Exception {
        // Completion lists print bare, with no sender prefix. A sub-command that takes no value
        // completes to an empty list.
        assertEquals("[add, remove, clearchat, resetlist]\n[disable, enable, censorWebsites, censorIPs]\n"
                + "[true, false]\n[true, false]\n[]\n", run("/censor \t", "Anna: /moonguard \t",
                "/moonguard censorWebsites \t", "/moonguard censorIPs \t", "/moonguard disable \t"));
    }
}
