/*
 * Exercises a player-report plug-in end to end through the example Host. Each test builds a fresh
 * host over a JUnit temporary folder, feeds it text lines (joins with permissions, player or
 * console commands) and compares the captured output. In that output each message is prefixed by
 * its recipient's name, with colour codes removed. Seed data is written as YAML into
 * plugins/ReportPlayer and a new host is built so the plug-in reads it while enabling. Some tests
 * also inspect the saved files, the plug-in's configuration or its cooldown map directly.
 */
package com.galsaria.reportplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.Host;

// Each test drives the plug-in through the example host: players join with permissions and type commands.
class ReportPlayerTest {
    /**
     * A join line that logs in "Staff" with nine permissions, all but vdreport.user and
     * vdreport.nocooldown, so Staff receives broadcasts but never files reports.
     */
    static final String STAFF = "join Staff vdreport.broadcast vdreport.list vdreport.check vdreport.complete"
            + " vdreport.listcompleted vdreport.checkcompleted vdreport.reload vdreport.reloadcompletedlist vdreport.about";

    /**
     * A new folder for each test, so the data folder starts empty and the first enable writes the
     * default config.yml.
     */
    @TempDir
    File work;
    /**
     * Collects everything sent to players and the console; the PrintStream flushes on each
     * println.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Host host;

    @BeforeEach
    void start() throws Exception {
        // Calling this again mid-test builds a second host over the same folder without disabling
        // the first, which imitates a restart that rereads the saved files.
        host = new Host(work, new PrintStream(out, true));
    }

    String run(String... lines) {
        // Cleared first so the returned text holds only the replies to these lines.
        out.reset();
        for (String line : lines) {
            host.run(line);
        }
        return out.toString();
    }

    File data(String name) {
        return new File(work, "plugins/ReportPlayer/" + name);
    }

    /**
     * The file is written before the new host enables the plug-in, so the plug-in loads it. The
     * folder already exists because the first start saved config.yml there.
     */
    void restartWith(String name, String yaml) throws Exception {
        Files.writeString(data(name).toPath(), yaml);
        start();
    }

    /**
     * Builds YAML with ids 1 to count, each in the stored form reporter, date, time, " : ",
     * suspect "." reason. For example, reports(2) gives keys 1 and 2.
     */
    static String reports(int count) {
        StringBuilder yaml = new StringBuilder("Reports:\n");
        for (int id = 1; id <= count; id++) {
            yaml.append("  " + id + ": 'Bob 01-02-2026 10:00:00 : Eve.grief '\n");
        }
        return yaml.toString();
    }

    String report(String suspectAndReason) {
        // Bob holds vdreport.nocooldown, so several calls in one test are not blocked by the
        // fifteen-minute wait.
        Matcher id = Pattern.compile("report ID (\\d+)").matcher(run("join Bob vdreport.user vdreport.nocooldown", "Bob /report user " + suspectAndReason));
        assertTrue(id.find());
        return id.group(1);
    }

    @Test
    void startWritesDefaultConfigAndStopEnds() throws IOException {
        assertEquals("Reports: {}\n", Files.readString(data("config.yml").toPath()));
        assertFalse(host.run("stop"));
    }

    @Test
    void joinNoticeReachesBroadcastHoldersOnly() throws Exception {
        // With no reports, Staff's own join gets "List is empty.". With two seeded reports, both
        // Staff's join and Bob's join send the notice, and only Staff receives it both times.
        assertEquals("Staff: [vdReport]\nStaff: List is empty.\n", run(STAFF));
        restartWith("config.yml", reports(2));
        String notice = "Staff: [Notice] 2 unresolved reports pending.\n";
        assertEquals(notice + notice, run(STAFF, "join Bob"));
    }

    @Test
    void usageListShowsHeldSubcommandsAndAnswersUnmatchedWords() {
        String usage = "Carl: [vdReport]\nCarl: Commands (Available to you)\nCarl: /report listcompleted\n";
        assertEquals(usage, run("join Carl vdreport.listcompleted", "Carl /report"));
        // One or two unknown words give the same per-permission usage list, unlike three words.
        assertEquals(usage + usage, run("Carl /report foo", "Carl /report foo bar"));
    }

    @Test
    void aboutPrintsVersion() {
        String about = run(STAFF, "Staff /report about");
        assertTrue(about.contains("Staff: [vdReport] - About\nStaff: Version: 1.00\n"), about);
        // The console holds every permission, so about works without a player.
        assertTrue(run("/report about").contains("CONSOLE: Version: 1.00\n"));
    }

    @Test
    void userStoresReportAndAlertsStaff() {
        run(STAFF);
        String said = run("join Bob vdreport.user", "Bob /report user Eve broke: my door.");
        Matcher m = Pattern.compile("Bob: Reported user Eve with report ID (\\d+)\nStaff: \\[ALERT\\] User <Bob> has submitted a report, <(\\d+)>\n").matcher(said);
        assertTrue(m.find(), said);
        // The reporter's reply and the staff alert must name the same id.
        assertEquals(m.group(1), m.group(2));
        String stored = host.plugin.getConfig().getString("Reports." + m.group(1));
        // Reason text after the suspect is kept whole, including ": ", and the stored value ends
        // with a space.
        assertTrue(stored.matches("Bob \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d : Eve\\.broke: my door\\. "), stored);
    }

    @Test
    void userCooldownHoldsFifteenMinutesUnlessExempt() {
        assertTrue(run("join Cy vdreport.user", "Cy /report user Eve one", "Cy /report user Eve two").contains("Please wait 15 minutes"));
        ((reportPlayer) host.plugin).lastReportTimes.put("Cy", System.currentTimeMillis() - 900_000);
        // Cy's last report was backdated by 900000 ms, exactly fifteen minutes, so that gap is
        // enough to report again.
        assertTrue(run("Cy /report user Eve three").contains("with report ID"));
        String exempt = run("join Dan vdreport.user vdreport.nocooldown", "Dan /report user Eve a", "Dan /report user Eve b");
        // Two matches split the text into three parts, so the count is parts minus one.
        assertEquals(2, exempt.split("with report ID").length - 1, exempt);
    }

    @Test
    void listShowsAtMostTenOpenReports() throws Exception {
        restartWith("config.yml", reports(2));
        assertTrue(run(STAFF, "Staff /report list").contains(" [Unresolved] - 1\nStaff:  [Unresolved] - 2\nStaff: \nStaff: Displaying 2 of 2\n"));
        restartWith("config.yml", reports(12));
        String list = run(STAFF, "Staff /report list");
        // Twelve reports show only ids 1 to 10, and the footer continues after " - " because more
        // remain.
        assertTrue(list.contains("[Unresolved] - 10\nStaff: \nStaff: Displaying 10 of 12 - "), list);
        assertFalse(list.contains("- 11"));
    }

    @Test
    void checkCutsFieldsAndTellsWhoIsOnline() {
        String id = report("Eve broke: my door.");
        String check = run(STAFF, "Staff /report check " + id, "Staff /report check 0");
        // Bob counts as online because report() joined him, and Eve never joined. The suspect is
        // cut at the first ".", so the details keep the colon and the trailing space.
        assertTrue(check.matches("(?s).*Staff: Report ID: " + id + " \\| Timestamp: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d\n"
                + "Staff: From: Bob \\[Online\\] \\| Suspect: Eve \\[Offline\\]\nStaff: Details: broke: my door\\. \n.*"), check);
        assertTrue(check.endsWith("Staff: Unknown report ID 0 to check.\n"));
    }

    @Test
    void completeMovesReportToCompletedFile() throws IOException {
        String id = report("Eve grief");
        assertTrue(run(STAFF, "Staff /report complete " + id + " banned").contains("Report ID " + id + " marked completed."));
        // Completing removes the entry from config.yml, leaving an empty Reports section.
        assertEquals("Reports: {}\n", Files.readString(data("config.yml").toPath()));
        assertTrue(Files.readString(data("CompletedReports.yml").toPath()).contains("[Staff] *"));
        assertTrue(run("Staff /report complete " + id + " again").contains("Unknown report ID " + id + " to complete."));
        // Complete without notes is refused with the usage list.
        assertTrue(run("Staff /report complete " + id).contains("Commands (Available to you)"));
    }

    @Test
    void listCompletedShowsAtMostThirty() throws Exception {
        restartWith("CompletedReports.yml", reports(32));
        String list = run(STAFF, "Staff /report listcompleted");
        assertTrue(list.contains("[Resolved] - 30\nStaff: \nStaff: Displaying 30 of 32 - "), list);
        assertFalse(list.contains("- 31"));
    }

    @Test
    void checkCompletedShowsCompletionAndReport() {
        // The reason contains %, $ and brackets, which must come back literally in the checked
        // details.
        String id = report("Eve sold 50% of my $10 [door]");
        String open = report("Eve again");
        String check = run(STAFF, "Staff /report complete " + id + " fined $5", "Staff /report checkcompleted " + id,
                "Staff /report checkcompleted " + open);
        assertTrue(check.matches("(?s).*Staff: Completed by: Staff\nStaff: Completed at: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d \n"
                + "Staff: Notes: fined \\$5 \n.*Staff: From: Bob \\[Online\\] \\| Suspect: Eve \\[Offline\\]\n"
                + "Staff: Details: sold 50% of my \\$10 \\[door\\]  \n.*"), check);
        // A report that is still open is refused by checkcompleted.
        assertTrue(check.endsWith("Unknown report ID " + open + " or report not yet completed.\n"));
    }

    @Test
    void reloadReadsHandEditedConfig() throws IOException {
        run(STAFF);
        // Written behind the running plug-in, so only reload makes the list see it.
        Files.writeString(data("config.yml").toPath(), reports(1));
        assertTrue(run("Staff /report reload", "Staff /report list").contains("[Unresolved] - 1\n"));
    }

    @Test
    void reloadCompletedReadsHandEditedFile() throws IOException {
        run(STAFF, "Staff /report listcompleted");
        Files.writeString(data("CompletedReports.yml").toPath(), reports(1));
        // The listing can show the hand-written entry only if reloadcompleted reread the file.
        assertTrue(run("Staff /report reloadcompleted", "Staff /report listcompleted").contains("[Resolved] - 1\n"));
    }

    @Test
    void reportsSurviveRestart() throws Exception {
        String id = report("Eve grief");
        // The report was saved to config.yml, so the new host lists and checks it.
        start();
        String said = run(STAFF, "Staff /report list", "Staff /report check " + id);
        assertTrue(said.contains("[Unresolved] - " + id + "\n") && said.contains("Details: grief \n"), said);
    }

    @Test
    void everySubcommandRefusesWithoutPermission() {
        String refused = run("join Nobody", "Nobody /report about", "Nobody /report reload", "Nobody /report reloadcompleted",
                "Nobody /report list", "Nobody /report listcompleted", "Nobody /report check 1", "Nobody /report checkcompleted 1",
                "Nobody /report user Eve grief", "Nobody /report complete 1 notes");
        // Nine commands, each refused once.
        assertEquals(9, refused.split("You do not have permission").length - 1, refused);
    }

    @Test
    void unknownThreeWordsGetUsageFromPluginYml() {
        run(STAFF);
        // Three unknown words make onCommand return false, so the host sends the usage string from
        // plugin.yml.
        assertTrue(run("Staff /report foo bar baz").startsWith("Staff: /report [about|list|"));
    }
}
