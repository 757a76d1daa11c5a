/*
 * Runs offline voice search on top of a SpeechIndex. Background tasks pick a data directory and
 * build the index, refresh its Lucene data, and turn recognizer text into a MeanParser result that
 * is posted to a Handler. All tasks share one SpeechManager and reach into its index, category
 * list, worker pool and flags. PrepareSpeechDirTask has to run first, because it creates the index
 * and fills the categories that the other tasks read. HandleSpeechResultTask fans out per-category
 * MatchScoreTask jobs through submitSearchTask and joins them by taking one score per job from a
 * blocking queue, then reads scored titles back from the result database by timestamp. Each task
 * reports with a fixed message code (40 prepare, 42 init, 41 result).
 */
package app.voice.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.linklib.utils.SortUtils;
import com.voiceprj.R;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.datas.SearchTextObj;
import com.voiceprj.db.cls.DBQueryHelper;
import com.voiceprj.db.cls.SpeechDBMgr;
import com.voiceprj.db.datas.TitleData;
import com.voiceprj.db.gens.TitleDataDao;
import com.zqc.opencc.android.lib.ChineseConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import speech.CategoryType;
import speech.FileUtils;
import speech.HttpClient;
import speech.JumpApp;
import speech.MeanType;
import speech.SpeechIndex;
import speech.VoiceCategory;

public final class SpeechManager {
    /**
     * Created by PrepareSpeechDirTask over dataDir; every other task calls into it, so it stays
     * null until that task has run.
     */
    public SpeechIndex 	index;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed manager to
     * other threads.
     */
    public static volatile SpeechManager	instance 		= null;

    /**
     * Set by InitSpeechTask to the result of its last Lucene refresh and read through isDataReady.
     */
    public AtomicBoolean 	dataReady;
    /**
     * Set by PrepareSpeechDirTask when the mode name contains "CR"; while false, categories whose
     * names start with "CR" are left out of categories.
     */
    public AtomicBoolean 	crEnabled;

    /**
     * Fixed pool sized from the CPU count in the constructor; MatchScoreTask jobs run here.
     */
    public ExecutorService					workerPool;
    public ExecutorService 					singleExecutor;
    public Future<?> 							initFuture;
    public Future<?> 							resultFuture;
    public Future<?> 							searchFuture;
    /**
     * Holds the latest search future per category name, so submitSearchTask can cancel the earlier
     * job for that category before it starts another.
     */
    public ArrayMap<String, Future<?>> 	    pendingTasks;

    public TextToSpeech tts;
    /**
     * Absolute path of the numbered or base directory chosen by PrepareSpeechDirTask.
     */
    public String 					dataDir;
    /**
     * Raw list of VoiceCategory values: categories matching the mode name come first and the rest
     * follow; HandleSpeechResultTask casts the elements back to VoiceCategory.
     */
    public ArrayList 				categories;
    /**
     * Mirrors categories.size() once preparation ends; HandleSpeechResultTask uses it as a loop
     * bound and as the score queue capacity.
     */
    public AtomicInteger 			categoryCount;

    /**
     * Must be true, together with a non-null tts, for speak to do anything.
     */
    public AtomicBoolean 		ttsReady;

    /**
     * Lazily creates the shared manager; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static SpeechManager	getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    public SpeechManager () {
        tts = 										null;
        dataReady = 								new AtomicBoolean(false);
        crEnabled = 								new AtomicBoolean(false);
        ttsReady =									new AtomicBoolean(false);
        pendingTasks =                          new ArrayMap<>(VoiceCategory.values().length);
        singleExecutor = Executors.newSingleThreadExecutor();

        categories = 								new ArrayList();
        categoryCount = 							new AtomicInteger(0);

        int cores = -1;
        try {
            // Counts entries named cpu plus digits under the sysfs CPU directory. If listing
            // fails, including listFiles returning null so that .length throws, the count falls
            // back to 1.
            Pattern	cpuNum = Pattern.compile("cpu\\d+");
            File dir = new File("/sys/devices/system/cpu/");
            File[] allDirs = dir.listFiles(new NameFileFilter(cpuNum, 1));
            cores = allDirs.length;
        } catch (Exception e) {
            e.printStackTrace();
            cores = 1;
        }

        // keep at least one worker thread
        int num = Math.max(1, cores - 1);
        // One core is left for other work: 8 CPU entries give 7 threads, while 1 or 2 entries give
        // a single thread.
        workerPool = Executors.newFixedThreadPool(num);
    }

    /**
     * Chooses the data directory, builds the SpeechIndex and fills the category list. It posts
     * msgWhat (40) from finally whether or not a step threw, so the receiver cannot assume that
     * index exists afterwards.
     */
    public static final class PrepareSpeechDirTask implements Runnable {
        public SpeechManager		mgr;
        public Context 			mCtx;
        public JumpApp 			mode;
        public Handler 			handler;
        public String 				dirName;
        public int 				msgWhat;

        public PrepareSpeechDirTask (SpeechManager mgr, Context ctx, Handler handler) {
            this.mgr = 				mgr;
            this.mCtx = 			ctx;

            // Fixed to VOD; its enum name "VOD" drives both crEnabled and which categories come
            // first.
            this.mode = 			JumpApp.VOD;
            this.handler =			handler;
            this.dirName = 			"whale_speech";
            this.msgWhat = 			40;
        }

        /**
         * Drops references once run ends so a finished task does not hold the Context or manager;
         * running the same task again would then fail on the nulls.
         */
        public final void 			release () {
            mgr = null;
            mCtx = null;
            mode = null;
            handler = null;
        }

        @Override
        public final void 				run () {
            File		targetDir = null;

            try {
                File 		parent = new File(FileUtils.getFilesRoot(mCtx), dirName);

                if (!parent.exists()) {
                    parent.mkdirs();
                }

                // List files in the concrete path
                File[] 			allFiles = parent.listFiles(new NameFileFilter(this, 0));
                // listFiles returns null when the directory can't be read; that counts as zero
                // matches.
                int 			fileNum = allFiles == null ? 0 : allFiles.length;
                // numMark is "whale_speech_", so numOffset is 13, the index where the numeric
                // suffix of a child name begins.
                String 			numMark = dirName + "_";
                int 			numOffset = numMark.length();

                if (fileNum > 0) {
                    // The order produced by FileNumberComparator decides which numbered child is
                    // used; the first one after sorting wins.
                    Arrays.sort(allFiles, new FileNumberComparator(numOffset));
                    targetDir = allFiles[0];
                } else {
                    targetDir = parent;
                }
                mgr.dataDir = targetDir.getAbsolutePath();

                // If the chosen directory is not usable, a sibling with the next number is made:
                // "whale_speech_3" gives "whale_speech_4". A name with no numeric suffix, such as
                // the parent "whale_speech" itself, makes parsing throw, so dsNum stays -1 and the
                // result is "whale_speech_0".
                if (!FileUtils.isDirUsable(mgr.dataDir)) {
                    int 		dsNum = -1;
                    try {
                        dsNum = Integer.parseInt(targetDir.getName().substring(numOffset));
                    } catch (Exception ignored) {}
                    dsNum ++;

                    // The new numbered directory is created inside the parent, where the next run
                    // finds it.
                    targetDir = new File(parent,numMark + dsNum);
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    mgr.dataDir = targetDir.getAbsolutePath();


                }
                // The index is built over whichever path was settled on above.
                mgr.index =	new SpeechIndex(mgr.dataDir);

                // 构建Index
                mgr.index.buildIndex(mCtx);
                HttpClient.getInstance().init();

                // Clearing first makes a repeated preparation replace the list rather than append
                // to it.
                if (mgr.categories != null) {
                    mgr.categories.clear();
                }
                if (mgr.categoryCount != null) {
                    mgr.categoryCount.set(0);
                }

                VoiceCategory[] allTypes = VoiceCategory.values();
                int num = allTypes.length;

                String appName = mode.name();
                // With mode VOD the name holds no "CR", so crEnabled ends up false and CR
                // categories are skipped below.
                mgr.crEnabled.set(appName.contains("CR"));

                List crList = new ArrayList();

                for (int i = 0; i < num; i++) {
                    VoiceCategory type = allTypes[i];
                    // VOD_DIRECTOR is never added to the list.
                    if (type == VoiceCategory.VOD_DIRECTOR) {
                        continue;
                    }

                    String typeName = type.name();
                    boolean isCrType = typeName.startsWith("CR");
                    if (!mgr.crEnabled.get() && isCrType) {
                        continue;
                    }
                    // Categories prefixed by the mode name go straight in, and the others wait in
                    // crList and are appended afterwards, so mode categories always come first in
                    // iteration order.
                    if (typeName.startsWith(appName)) {
                        mgr.categories.add(type);
                    } else {
                        crList.add(type);
                    }
                }
                mgr.categories.addAll(crList);
                // The count is set only after the list is complete.
                mgr.categoryCount.set(mgr.categories.size());
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sent from finally so the caller hears back on failure too; release then clears
                // the fields, which is why handler is read before it.
                if (handler != null) {
                    handler.sendEmptyMessage(msgWhat);
                }

                release();
            }
        }
    }

    /**
     * Refreshes the index's Lucene data and records the outcome in dataReady, preparing data and
     * refreshing again when asked to. Needs mgr.index from PrepareSpeechDirTask.
     */
    public static final class InitSpeechTask implements Runnable {
        public SpeechManager		mgr;
        public Context 			mCtx;
        public Handler 			handler;
        public int 				msgWhat;
        public boolean 			needLatest;

        public InitSpeechTask (
                SpeechManager mgr,
                Context ctx,
                Handler handler
        ) {
            this.mgr = 		mgr;
            this.mCtx = 	ctx;
            this.handler =	handler;

            this.msgWhat = 			42;
            // needLatest starts true and run only ever sets it true, so a task built by this
            // constructor attempts prepareDatas on every run.
            this.needLatest = 		true;
        }

        public final void 	release () {
            mgr = null;
            mCtx = null;
            handler = null;
        }

        @Override
        public final void 	run () {
            boolean 		refreshLuceneOK = false;

            try {
                refreshLuceneOK = mgr.index.refreshLucene(mCtx);

                if (!refreshLuceneOK) {
                    needLatest = true;
                }

                // 准备SpeechIndex
                if (needLatest && mgr.index.prepareDatas(mCtx)) {
                    // The second refresh result replaces the first only when prepareDatas reports
                    // success; otherwise the first result stands.
                    refreshLuceneOK = mgr.index.refreshLucene(mCtx);
                }

                String 		msg = String.format("InitSpeechDatasTask refreshLuceneOK=%b", refreshLuceneOK);
                // dataReady is written before message 42 goes out, so a handler that calls
                // isDataReady sees the new value.
                mgr.dataReady.set(refreshLuceneOK);
                // The message is sent inside the try: if refresh or prepare throws, no message 42
                // arrives and dataReady keeps its old value.
                if (handler != null) {
                    handler.sendEmptyMessage(msgWhat);
                }
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Turns the recognizer's candidate list into a MeanParser and posts it as message 41. Rows are
     * stored in the result database under a timestamp taken at start, and every later query for
     * this request filters on that timestamp.
     */
    public static final class HandleSpeechResultTask implements Runnable {
        public SpeechManager		mgr;
        public Context 			mCtx;
        public JumpApp				mode;
        public Handler 			handler;
        public int 				msgWhat;
        public List<String> 		resList;
        public boolean 			needLatest;

        public HandleSpeechResultTask (
                SpeechManager mgr,
                Context ctx,
                Handler handler,
                List resList
        ) {
            this.mgr = 			mgr;
            this.mCtx = 		ctx;
            this.mode = 		JumpApp.VOD;
            this.handler =		handler;
            this.resList = 		resList;

            this.msgWhat = 		41;
            // False by default, so open-media requests go through the local category search rather
            // than MEAN_OTH_APP_SEARCH_MEDIA.
            this.needLatest = 	false;
        }

        public final void 	release () {
            mgr = null;
            mCtx = null;
            handler = null;
            mode = null;
            resList = null;
        }

        @Override
        public final void 	run () {
            // 开始解析Text
            long 					startTime = System.currentTimeMillis();
            MeanParser				parser = null;
            try {
                Objects.toString(resList);

                // A null or empty list skips all parsing; parser stays null and is still posted as
                // the bundle value.
                int 		size = resList == null? 0: resList.size();
                if (size > 0) {
                    String 				timestamp = String.valueOf(startTime);
                    SpeechDBMgr			dbMgr = SpeechDBMgr.Ins();
                    DBQueryHelper		helper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
                    // Title data already in the result database is cleared before this request
                    // writes its own.
                    dbMgr.clearTitleDatas(helper);

                    // Only the first recognition candidate is parsed. It goes through
                    // ChineseConverter.convert before parsing.
                    String 				newText = ChineseConverter.convert(resList.get(0), mCtx);
                    parser = new MeanParser(mode);
                    parser.parseMeanBK(newText);
                    parser.setTimestamp(timestamp);

                    MeanType 			meanType = parser.getMeanType();
                    CategoryType 		categoryType = parser.getCategoryType();
                    // Only MEAN_OPEN with no category type or CATEGORY_OTH triggers the search.
                    // Other mean types are posted as the parser set them, except that a missing
                    // one becomes MEAN_UNKNOWN.
                    if (meanType == null) {
                        parser.setMeanType(MeanType.MEAN_UNKNOWN);
                    } else if (meanType.equals(MeanType.MEAN_OPEN)) {
                        if (categoryType == null || categoryType.equals(CategoryType.CATEGORY_OTH)) {
                            String		category =   	parser.getCategory();
                            String		title = 		parser.getTitle();
                            // There is nothing to search for when both category and title are
                            // empty.
                            if (TextUtils.isEmpty(category) && TextUtils.isEmpty(title)) {
                                parser.setMeanType(MeanType.MEAN_NOTHING);
                            } else if (needLatest) {
                                parser.setSrcText(newText);
                                parser.setMeanType(MeanType.MEAN_OTH_APP_SEARCH_MEDIA);
                            } else {
                                String 				subName = mCtx.getString(R.string.title_suffix);
                                int					allNum = mgr.categoryCount.get();
                                // Holds one score per submitted job. Its capacity equals the
                                // category count, the most jobs submitted in one round. A count of
                                // zero makes this constructor throw, which ends in the catch
                                // block.
                                LinkedBlockingQueue scoresQueue = new LinkedBlockingQueue(allNum);

                                List scoreList = new ArrayList();
                                SearchTextObj searchObj = null;

                                // The title takes priority as search text; the category is used
                                // only when the title is empty.
                                String text = !TextUtils.isEmpty(title)? title: category;
                                searchObj = new SearchTextObj(mCtx, mgr.index, text);

                                // Two passes: the first (i == 0) scores with Lucene and the second
                                // with the plain scorer. A pass ends with continue when no top
                                // title is found and with break once one is, so the second pass
                                // runs only after the first finds nothing.
                                for (int i = 0; i < 2; i++) {
                                    long curTime = System.currentTimeMillis();
                                    boolean getLucene = i == 0;

                                    scoreList.clear();
                                    scoresQueue.clear();

                                    int 	validNum = 0;

                                    // Only the first pass runs a quick title-match round, limited
                                    // to categories whose name ends with the title_suffix string
                                    // resource.
                                    if (getLucene) {
                                        for (int mt = 0; mt < allNum; mt++) {
                                            VoiceCategory	type = (VoiceCategory) mgr.categories.get(mt);
                                            String 			typeName = type.name();

                                            if (typeName.endsWith(subName)) {
                                                SpeechManager.submitSearchTask(
                                                        mgr,
                                                        mCtx,
                                                        mgr.workerPool,
                                                        type,
                                                        searchObj,
                                                        scoresQueue,
                                                        getLucene,
                                                        true,
                                                        parser.getTimestamp()
                                                );
                                                validNum++;
                                            }
                                        }
                                    }

                                    float		score = 0;
                                    // Blocks until each submitted job has put its score.
                                    // MatchScoreTask puts 0 on failure, so every job yields
                                    // exactly one value. On the second pass validNum is 0, so
                                    // score stays 0 and the wider search always runs.
                                    for (int k = 0; k < validNum; k++) {
                                        float 		valScore = (Float) scoresQueue.take();
                                        score = Math.max(score, valScore);
                                    }

                                    // A best score above 0 from the title round skips the wider
                                    // search. Otherwise the first pass searches every category
                                    // with Lucene, and the second pass searches only title
                                    // categories with the plain scorer.
                                    if (score <= 0) {
                                        int 	searchNum = 0;
                                        for (int k = 0; k < allNum; k++) {
                                            VoiceCategory	appType = (VoiceCategory) mgr.categories.get(k);
                                            String 			appTypeName = appType.name();
                                            boolean 		isTitleType = appTypeName.endsWith(subName);
                                            if (getLucene || isTitleType) {
                                                SpeechManager.submitSearchTask(
                                                        mgr,
                                                        mCtx,
                                                        mgr.workerPool,
                                                        appType,
                                                        searchObj,
                                                        scoresQueue,
                                                        getLucene,
                                                        false,
                                                        parser.getTimestamp()
                                                );
                                                searchNum++;
                                            }
                                        }

                                        // Scores are only drained here, to wait until all jobs
                                        // finish; the pass then reads what was stored in the
                                        // result database.
                                        for (int j = 0; j < searchNum; j++) {
                                            scoresQueue.take();
                                        }
                                    }

                                    // Query the top scored title
                                    helper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
                                    // Highest Secore first and limited to this request's
                                    // timestamp, so a single-row query returns the best title.
                                    helper.setOrderProperty(TitleDataDao.Properties.Secore);
                                    helper.setDesc(true);
                                    helper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);

                                    String msg = String.format("HandleSpeechResultTask init over cost=%s", System.currentTimeMillis() - startTime);

                                    TitleData 	data = dbMgr.queryTitleData(helper);
                                    String 		titleTextType = data == null? "": data.getTextType();
                                    if (TextUtils.isEmpty(titleTextType)) {
                                        continue;
                                    }
                                    // Keeps the part before the last underscore, so "A_B_C"
                                    // becomes "A_B". A text type without an underscore makes
                                    // substring throw, which ends in the catch block.
                                    titleTextType = titleTextType.substring(0, titleTextType.lastIndexOf("_"));

                                    List<String>	textTypeList = dbMgr.queryTextTypeList(SpeechDBMgr.DB_TYPE.RESULT_DB, timestamp);
                                    int				typeNum = textTypeList.size();
                                    String 			prefix = titleTextType;

                                    List<TitleData>		dataList = new ArrayList<>();
                                    helper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);

                                    // Gathers rows of every text type that shares the prefix,
                                    // except the title-suffix types themselves. Rows already in
                                    // the list are skipped, which removes duplicates by
                                    // TitleData.equals.
                                    for (int n = 0; n < typeNum; n++) {
                                        String 		textType = textTypeList.get(n);
                                        if (textType.startsWith(prefix) && !textType.endsWith(subName)) {
                                            helper.emptyEqMap();
                                            helper.addToEqMap(TitleDataDao.Properties.TextType, textType);
                                            List<TitleData>		list = dbMgr.queryTitleDataList(helper);

                                            int 	listSize = list == null? 0: list.size();
                                            for (int k = 0; k < listSize; k++) {
                                                TitleData		subData = list.get(k);

                                                Objects.toString(subData);
                                                boolean			found = dataList.contains(subData);
                                                if (!found) {
                                                    dataList.add(subData);
                                                }
                                            }
                                        }
                                    }

                                    if (!dataList.isEmpty()) {
                                        Collections.sort(dataList, SortUtils.TITLE_COMPARATOR);
                                        // The merged rows are sorted and saved under the prefix;
                                        // nothing is saved when no other type matched.
                                        mgr.index.saveTitleDatas(mCtx, prefix, dataList, helper, timestamp);
                                    }
                                    // Later queries now target the prefix with the title suffix
                                    // appended directly, so prefix "A_B" and suffix S give "A_BS".
                                    parser.setQueryDBCon(String.format("%s%s", prefix, subName));
                                    break;
                                }

                                // If neither pass reached break, the parser's own value is used;
                                // an empty one skips the count and yields MEAN_NOTHING.
                                String	queryConn = parser.getQueryDBCon();
                                helper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
                                helper.addToEqMap(TitleDataDao.Properties.TextType, parser.getQueryDBCon());
                                helper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
                                int 	resultCount = TextUtils.isEmpty(queryConn)? 0: dbMgr.countTitleData(helper);

                                if (resultCount == 0) {
                                    meanType = MeanType.MEAN_NOTHING;
                                    parser.setMeanType(meanType);
                                } else {
                                    // Item count and DB limit both equal the row count and the
                                    // page is reset to 1; the parser's title then becomes the
                                    // top-scored row's source text.
                                    parser.setItemNum(resultCount);
                                    parser.setDbLimit(parser.getItemNum());
                                    if (resultCount > 0) {
                                        parser.setPageNum(1);
                                    }
                                    helper.setOrderProperty(TitleDataDao.Properties.Secore);
                                    helper.setDesc(true);
                                    TitleData data = dbMgr.queryTitleData(helper);
                                    if (data != null) {
                                        parser.setTitle(data.getSrcText());
                                        parser.setTitleTextTypeName(data.getTextType());
                                    }
                                    Thread.sleep(1L);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                String msg = String.format("HandleSpeechResultTask searchTitleData err:%s", e.getMessage());
                e.printStackTrace();

                // Clearing mCtx here suppresses message 41 in finally, so on any failure the
                // handler receives nothing for this request.
                mCtx = null;
            } finally {
                // On success the parser goes into a Bundle under a key read from a string
                // resource; a null parser is stored when the list was empty.
                if (handler != null && mCtx != null) {
                    Bundle	bundle = new Bundle();
                    bundle.putParcelable(mCtx.getString(R.string.speech_mean_parser), parser);
                    Message msg = Message.obtain(handler, msgWhat);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                release();
            }
        }
    }

    /**
     * Keeps at most one search per category name: the previous future for that name is removed and
     * cancelled with interruption before the new job is stored. Nothing is submitted when
     * pendingTasks or pool is null, and then no score reaches the queue.
     */
    public static void 	submitSearchTask (
            SpeechManager 					mgr,
            Context 						ctx,
            ExecutorService 				pool,
            VoiceCategory 					type,
            SearchTextObj 					obj,
            LinkedBlockingQueue 			scoresQueue,
            boolean							getLucene,
            boolean  						matched,
            String 							timestamp
    ) {
        if (mgr.pendingTasks != null) {
            String				taskKey = type.name();
            Future<?>			future = mgr.pendingTasks.remove(taskKey);
            if (future != null) {
                future.cancel(true);
            }
            if (pool != null) {
                MatchScoreTask 		task = new MatchScoreTask(mgr, ctx, type, obj, scoresQueue, getLucene, matched, timestamp);
                future = pool.submit(task);
                mgr.pendingTasks.put(type.name(), future);
            }
        }
    }

    /**
     * Computes one category's score and puts one value into the shared queue, which the submitting
     * task relies on when it counts its takes.
     */
    public static final class MatchScoreTask implements Runnable {
        public SpeechManager			mgr;
        public Context 				mCtx;
        public VoiceCategory			type;
        public SearchTextObj			searchObj;
        public LinkedBlockingQueue<Float> 	scoresQueue;
        public boolean					getLucene;
        public boolean 				matched;
        public String 					timestamp;

        public MatchScoreTask (
                SpeechManager         	mgr,
                Context                 ctx,
                VoiceCategory 			type,
                SearchTextObj           obj,
                LinkedBlockingQueue<Float>     queue,
                boolean 				getLucene,
                boolean 				matched,
                String                  timestamp
        ) {
            this.mgr = 			mgr;
            this.mCtx = 		ctx;
            this.type = 		type;
            this.searchObj = 	obj;
            this.scoresQueue = 	queue;
            this.getLucene = 	getLucene;
            this.matched = 		matched;
            this.timestamp =    timestamp;
        }

        public final void			release () {
            mgr = null;
            mCtx = null;
            type = null;
            searchObj = null;
            scoresQueue = null;
            timestamp = null;
        }

        @Override
        public final void				run () {
            float		score = 0;
            try {
                Objects.toString(type);
                if (type != null) {
                    // matched selects title-score matching; otherwise getLucene picks Lucene or
                    // plain scoring.
                    if (matched) {
                        score = mgr.index.searchTitleScore(mCtx, type, searchObj, timestamp);
                    } else {
                        if (getLucene)
                            score = mgr.index.searchLuceneScore(mCtx, type, searchObj, timestamp);
                        else
                            score = mgr.index.searchScore(mCtx, type, searchObj, timestamp);
                    }
                    Thread.sleep(1L);
                }
            } catch (Exception e) {
                // Any failure, including an interrupt from cancel during the sleep, becomes a
                // score of 0, so the waiting side is still unblocked.
                e.printStackTrace();

                score = 0;
                type = null;
                mCtx = null;
            } finally {
                // put blocks while the queue is full; with a null queue no score is delivered.
                if (scoresQueue != null) {
                    try {
                        scoresQueue.put(score);
                    } catch (Exception ignore) {}
                }

                release();
            }
        }
    }

    /**
     * Reads one page of a request's stored titles for one text type, best Secore first; pageIndex
     * and limit go straight to DBQueryHelper.
     */
    public final List<TitleData> 	queryResultPage(String textType, int pageIndex, int limit, String timestamp) {
        DBQueryHelper helper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
        helper.addToEqMap(TitleDataDao.Properties.TextType, textType);
        helper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
        helper.setOrderProperty(TitleDataDao.Properties.Secore);
        helper.setDesc(true);
        helper.setPageIndex(pageIndex);
        helper.setLimit(limit);

        return SpeechDBMgr.Ins().queryTitleDataList(helper);
    }

    /**
     * Silent unless the text is non-empty and speech output is both set and ready. QUEUE_FLUSH
     * drops anything still queued, and the utterance id is "0".
     */
    public final void 			speak (String content) {
        if (!TextUtils.isEmpty(content) && tts != null && ttsReady.get()) {
            tts.speak(content, TextToSpeech.QUEUE_FLUSH, null, "0");
        }
    }

    /**
     * Launches the platform speech recognizer for free-form input with a prompt. The result comes
     * back to the activity's onActivityResult with request code 0xFFFE (65534). Returns false when
     * no activity can handle the intent.
     */
    public final boolean			startVoiceRecognition (Activity activity) {
        boolean			started = false;
        final Intent 	recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String 			voiceLang = "";
        // voiceLang is empty, so no language extra is added and the recognizer uses its default
        // language.
        if (!TextUtils.isEmpty(voiceLang)) {
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, voiceLang);
        }
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.speech_tips));

        try {
            activity.startActivityForResult(recognizerIntent, 0xFFFE);
            started = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return started;
    }

    /**
     * False until InitSpeechTask reports a successful Lucene refresh, and again after any later
     * run whose refresh fails.
     */
    public final boolean 			isDataReady() {
        return dataReady != null && dataReady.get();
    }
}
