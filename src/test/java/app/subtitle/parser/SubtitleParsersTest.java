package app.subtitle.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ranges.RangeIndex;
import app.ranges.RangeNode;

/**
 * Each subtitle format read from a small file into cues (start, end, text), and the cue lookup the
 * subtitle view uses. Robolectric for android.util.Xml and TextUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleParsersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RangeIndex parse(SubtitleParser parser, String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        RangeIndex index = parser.parse(file.getPath(), "UTF-8");
        assertNotNull(index);
        return index;
    }

    private static void assertCue(RangeIndex index, long at, long start, long end, String text) {
        RangeNode node = index.findNode(at);
        assertNotNull("no cue at " + at, node);
        assertEquals(start, node.getStart());
        assertEquals(end, node.getEnd());
        assertEquals(text, node.getText());
    }

    @Test
    public void vttTimestampLines() throws Exception {
        RangeIndex index = parse(new TimestampLineSubtitleParser(),
                "WEBVTT\n\n00:00:01.000 --> 00:00:02.500\nHello\n\n00:01:03.000 --> 00:01:04.000\n<b>Bye</b>\n");
        assertCue(index, 1500, 1000, 2500, "Hello");
        assertCue(index, 63500, 63000, 64000, "Bye");
    }

    @Test
    public void cueSettingsOrCoordinatesAfterTheEndTimeKeepTheCue() throws Exception {
        // The middle cue's timing line goes on after the end time: VTT settings, SRT coordinates.
        RangeIndex vtt = parse(new TimestampLineSubtitleParser(),
                "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nA\n\n00:00:03.000 --> 00:00:04.000 align:start position:10%\nB\n\n"
                        + "00:00:05.000 --> 00:00:06.000\nC\n");
        assertCue(vtt, 3500, 3000, 4000, "B");
        RangeIndex srt = parse(new TimestampBlockSubtitleParser(),
                "1\n00:00:01,000 --> 00:00:02,000\nA\n\n2\n00:00:03,000 --> 00:00:04,000 X1:40 X2:600 Y1:20 Y2:50\nB\n\n"
                        + "3\n00:00:05,000 --> 00:00:06,000\nC\n");
        assertCue(srt, 3500, 3000, 4000, "B");
    }

    @Test
    public void sbvTimedBlocks() throws Exception {
        RangeIndex index = parse(new TimedBlockSubtitleParser(),
                "0:00:01.000,0:00:02.500\nHello\nworld\n\n1:00:03.000,1:00:04.000\nBye\n");
        assertCue(index, 1500, 1000, 2500, "Hello\nworld");
        assertCue(index, 3603500, 3603000, 3604000, "Bye");
    }

    @Test
    public void assDialoguesFollowFormatLine() throws Exception {
        RangeIndex index = parse(new AssSubtitleParser(),
                "[Script Info]\nTitle: t\n\n[Events]\nFormat: Layer, Start, End, Style, Text\n"
                        + "Dialogue: 0,0:00:01.00,0:00:02.50,Default,{\\b1}Hello\\Nworld, you\n"
                        + "Dialogue: 0,0:00:03.00,0:00:04.00,Default,Bye\n");
        assertCue(index, 1500, 1000, 2500, "Hello\nworld, you");
        assertCue(index, 3500, 3000, 4000, "Bye");
    }

    @Test
    public void stlPipeLines() throws Exception {
        RangeIndex index = parse(new PipeSubtitleParser(),
                "00:00:01:00 , 00:00:02:50 , Hello, world|\n00:00:03:00,00:00:04:00,Bye|\n");
        assertCue(index, 1500, 1000, 2500, "Hello, world");
        assertCue(index, 3500, 3000, 4000, "Bye");
    }

    @Test
    public void samiSyncCuesRunUntilNextCue() throws Exception {
        // The &nbsp; clear cue is dropped, so Hello runs until Bye starts.
        RangeIndex index = parse(new SyncSubtitleParser(),
                "<SAMI><BODY>\n<SYNC Start=1000><P>Hello<br>there\n<SYNC Start=2500><P>&nbsp;\n"
                        + "<SYNC Start=3000><P>Bye</P>\n</BODY></SAMI>\n");
        assertCue(index, 1500, 1000, 3000, "Hello there");
        RangeNode last = index.findNode(1500).getRight();
        assertEquals(3000, last.getStart());
        assertEquals("Bye", last.getText());
    }

    @Test
    public void samiClearCueAtBodyEndClosesLastCue() throws Exception {
        // The last clear cue closes Bye, and the lines of one cue are joined by a space.
        RangeIndex index = parse(new SyncSubtitleParser(),
                "<SAMI><BODY>\n<SYNC Start=1000><P>Hello\nthere\n<SYNC Start=3000><P>Bye\n"
                        + "<SYNC Start=4000><P>&nbsp;\n</BODY></SAMI>\n");
        assertCue(index, 1500, 1000, 3000, "Hello there");
        // From Hello, the time where Hello ends and Bye starts is Bye's.
        assertEquals("Bye", index.findNode(3000).getText());
        assertCue(index, 3500, 3000, 4000, "Bye");
    }

    @Test
    public void xmlTextElementsInSeconds() throws Exception {
        RangeIndex index = parse(new TextElementXmlSubtitleParser(),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><transcript><text start=\"1.5\" dur=\"1\">Hello</text>"
                        + "<text start=\"3\" dur=\"1.25\"> Bye </text></transcript>");
        assertCue(index, 2000, 1500, 2500, "Hello");
        assertCue(index, 3500, 3000, 4250, "Bye");
    }

    @Test
    public void malformedTimestampSkipsOnlyItsBlock() throws Exception {
        RangeIndex index = parse(new TimestampBlockSubtitleParser(),
                "1\n00:00:01,000 --> 00:00:02,000\nA\n\n2\n00:00:xx,000 --> 00:00:04,000\nB\n\n"
                        + "3\n00:00:05,000 --> 00:00:06,000\nC\n");
        assertCue(index, 1500, 1000, 2000, "A");
        assertNull(index.findNode(3500));
        assertCue(index, 5500, 5000, 6000, "C");
    }

    @Test
    public void rangeIndexFindsCoveringCueAndNoneInGaps() throws Exception {
        RangeIndex index = parse(new PipeSubtitleParser(),
                "00:00:01:00,00:00:02:00,a|\n00:00:03:00,00:00:04:00,b|\n00:00:05:00,00:00:06:00,c|\n");
        // The cursor starts on the last cue, so these walk left two cues, then right again.
        assertEquals("a", index.findNode(1500).getText());
        assertNull(index.findNode(2500));
        assertEquals("c", index.findNode(5500).getText());
        assertNull(index.findNode(4500));
        assertNull(index.findNode(500));
        assertEquals("b", index.findNode(3000).getText());
    }
}
