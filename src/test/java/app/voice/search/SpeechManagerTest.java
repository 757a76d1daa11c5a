package app.voice.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallarex.VODMovie;
import com.voiceprj.R;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.datas.SearchTextObj;
import com.voiceprj.db.datas.TitleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.vod.VodTaskManager;
import speech.MeanType;
import speech.SpeechIndex;
import speech.VoiceCategory;
import stubserver.StubServer;

/** Voice search through SpeechManager's tasks against the index stand-in, read from the Handler messages. */
@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {
    private final List<Message> msgs = new ArrayList<>();
    private Context ctx;
    private SpeechManager sM;
    private Handler h;

    @Before
    public void setUp() {
        StubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        sM = SpeechManager.getInstance();
        h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                msgs.add(Message.obtain(msg));
            }
        };
        new SpeechManager.PrepareSpeechDirTask(sM, ctx, h).run();
        new SpeechManager.InitSpeechTask(sM, ctx, h).run();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Message last(int what) {
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (msgs.get(i).what == what) {
                return msgs.get(i);
            }
        }
        return null;
    }

    private MeanParser hear(String text) {
        new SpeechManager.HandleSpeechResultTask(sM, ctx, h, Collections.singletonList(text)).run();
        idle();
        return last(41).getData().getParcelable(ctx.getString(R.string.speech_mean_parser));
    }

    @Test
    public void indexesDownloadedAndReady() {
        assertNotNull(last(40));
        assertNotNull(last(42));
        assertTrue(sM.isDataReady());
        assertEquals(1, sM.categoryCount.get());
    }

    @Test
    public void titleShowsResults() {
        for (String text : new String[]{"我想看西游记", "我想看西遊記"}) {
            MeanParser p = hear(text);
            assertEquals(MeanType.MEAN_OPEN, p.getMeanType());
            assertEquals(2, p.getMeanType().ordinal());
            assertEquals(1, p.getItemNum());
            assertEquals("VOD_TITLE", p.getQueryDBCon());
            assertEquals("西游记", p.getTitle());
        }
    }

    @Test
    public void nothingUnknownAndLive() {
        assertEquals(MeanType.MEAN_NOTHING, hear("我想看火星探险").getMeanType());
        assertEquals(MeanType.MEAN_UNKNOWN, hear("今天天气怎么样").getMeanType());
        assertEquals(4, hear("我要看直播").getMeanType().ordinal());
    }

    @Test
    public void unreadableIndexFindsNothing() {
        SpeechIndex index = new SpeechIndex(ctx.getCacheDir().getPath());
        index.buildIndex(ctx);
        assertEquals(0, index.searchScore(ctx, VoiceCategory.VOD_TITLE, new SearchTextObj(ctx, index, "西游记"), "0"), 0);
    }

    @Test
    public void pagesThroughResults() {
        MeanParser p = hear("我想看海");
        assertEquals(2, p.getItemNum());
        List<TitleData> first = sM.queryResultPage("VOD_TITLE", 0, 1, p.getTimestamp());
        List<TitleData> second = sM.queryResultPage("VOD_TITLE", 1, 1, p.getTimestamp());
        assertEquals("海之歌", first.get(0).getSrcText());
        assertEquals("海上风暴", second.get(0).getSrcText());
        assertTrue(first.get(0).getSecore() > second.get(0).getSecore());

        p.setDbLimit(1);
        p.setPageNum(2);
        new VodTaskManager.HandleSpeechResultPageTask(h, p, second.get(0)).run();
        idle();
        Bundle b = last(43).getData();
        ArrayList<TitleData> page = b.getParcelableArrayList(ctx.getString(R.string.speech_final_page_result));
        assertEquals("海上风暴", page.get(0).getSrcText());
        assertEquals(1, p.getPageIndex());
        assertEquals(0, p.getItemIndex());
    }

    @Test
    public void speechTitleOpensMovieOrJumps() {
        MeanParser p = hear("我想看西游记");
        TitleData title = sM.queryResultPage(p.getQueryDBCon(), 0, 1, p.getTimestamp()).get(0);
        new VodTaskManager.SpeechTitleTask(h, h, p, title).run();
        idle();
        VODMovie movie = last(46).getData().getParcelable(ctx.getString(R.string.speech_sel_movie));
        assertEquals("西游记", movie.getTitle());
        assertEquals(title.getMid(), movie.getMid());
        assertNotNull(last(44).getData().getString(ctx.getString(R.string.speech_final_speak)));

        title.setTextType("LIVE_TITLE");
        new VodTaskManager.SpeechTitleTask(h, h, p, title).run();
        idle();
        MeanParser jump = last(45).getData().getParcelable(ctx.getString(R.string.speech_mean_parser));
        assertEquals("LIVE", jump.getJumpAppName());
    }
}
