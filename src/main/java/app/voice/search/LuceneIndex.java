/*
 * Keeps one named Lucene index on local storage. It downloads a versioned zip of the index,
 * unpacks it and checks the extracted files, then runs queries and turns each hit into a
 * TitleData. The constructor fixes indexDir, where handleUpdate downloads and extracts.
 * searchTitles reads from luceneFilePath instead, so a caller must set that field before
 * searching. When the version field is set, handleUpdate will not fetch a version that is not
 * newer.
 */
package app.voice.search;

import android.text.TextUtils;

import com.voiceprj.datas.ConfItem;
import com.voiceprj.db.datas.TitleData;
import com.voiceprj.db.gens.TitleDataDao;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;

import speech.FileUtils;
import speech.HttpClient;

public final class LuceneIndex
{
    /**
     * searchTitles opens the index in this folder. Nothing in this class assigns it, so until a
     * caller does, a search fails and returns null.
     */
    public String luceneFilePath;

    /**
     * The version already in place, compared as a long in handleUpdate; when it is null or empty,
     * any offered version is fetched.
     */
    public String version;
    public String indexDir;
    public String indexName;

    public LuceneIndex(String localStoragePath, String indexName)
    {
        // The index root is localStoragePath/lucene/indexName, created with any missing parents so
        // later downloads have somewhere to write.
        File dir = new File(localStoragePath + File.separator + "lucene" + File.separator +indexName);
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        this.indexDir = dir.getAbsolutePath();
        this.indexName = indexName;
    }

    /**
     * Returns true only when the folder has at least one entry, no entry is empty, and, if param
     * is non-null, the entry count equals its cFileNum; for example, cFileNum 5 with 4 entries
     * gives false.
     */
    public final boolean checkIndexFiles(File indexDir, ConfItem param)
    {
        String.format("%s checkIndesExists start", indexName);
        boolean result = false;
        // listFiles can return null, so a missing or unlistable folder counts as zero entries.
        File luceneFiles[] = indexDir.exists()?indexDir.listFiles():null;
        int luceneFNum = 0;
        if(luceneFiles!=null)
        {
            luceneFNum = luceneFiles.length;
        }
        if(luceneFNum == 0)
        {
            String.format("%s checkIndesExists over false, luceneFNum=%d err", indexName, luceneFNum);
            result = false;
        }else
        {
            if(param!=null&&param.getcFileNum() != luceneFNum)
            {
                String.format("%s checkIndesExists over false, cFileNum=%d luceneFNum=%d err", indexName, param.getcFileNum(), luceneFNum);
                result = false;
            }else
            {
                for(int i=0;i<luceneFNum;i++)
                {
                    File fi = luceneFiles[i];
                    if(fi.length()<=0)
                    {
                        String.format("%s checkIndesExists over false, %s zero", indexName, fi.getName());
                        return false;
                    }
                }
                String.format("%s checkIndesExists over true", indexName);
                result = true;
            }
        }
        return result;
    }

    /**
     * return true,only when lucene has updated
     * @param param config item holding the version of lucene file
     * */
    public final boolean handleUpdate(ConfItem param)
    {
        String version = param.getVersion();
        String.format("%s handleUpdate start, %s", indexName, version);
        boolean result = false;
        try
        {
            // Skips when the held version is numerically at least the offered one, for example
            // held 12 against offered 12 or 9. A non-numeric version throws, and the outer catch
            // makes the call return false.
            if(!TextUtils.isEmpty(this.version)&&Long.parseLong(this.version)>=Long.parseLong(version))
            {
                return false;
            }
            BufferedInputStream inputStream;
            BufferedOutputStream outputStream;
            // delete zip
            FileUtils.deleteFiles(indexDir, ".zip", null);
            // The remote file is base/lucene/indexName/version.zip, saved locally as
            // indexDir/version.zip.
            String downloadUrl = String.format("%s/%s/%s/%s%s", "http://files.example", "lucene", indexName, version, ".zip");
            File latestLuceneZipFile = new File(indexDir, version+".zip");
            // The do-while tests limiter before decrementing it, so a start of 3 allows up to four
            // attempts: the first, then retries while limiter reads 3, 2 and 1.
            int limiter = 3;
            byte[] buff = new byte[1024*4];
            boolean downloadSuccess;
            Response response;
            ResponseBody body;
            do
            {
                downloadSuccess = false;
                long contentLength = 0;
                outputStream = null;
                response = null;
                body = null;
                inputStream = null;
                try
                {
                    // Each attempt recreates the target file, so bytes from a failed try do not
                    // remain.
                    if (latestLuceneZipFile.exists()) {
                        latestLuceneZipFile.delete();
                    }
                    if (!latestLuceneZipFile.getParentFile().exists()) {
                        latestLuceneZipFile.getParentFile().mkdirs();
                    }
                    if (latestLuceneZipFile.getParentFile().exists()) {
                        latestLuceneZipFile.createNewFile();
                    }
                    outputStream = new BufferedOutputStream(new FileOutputStream(latestLuceneZipFile));
                    response = HttpClient.getInstance().get(downloadUrl);
                    // A null response leaves body null, and the NullPointerException on the next
                    // line lands in the catch, failing this attempt.
                    body = response==null?null:response.body();
                    contentLength = body.contentLength();
                    inputStream = new BufferedInputStream(body.byteStream());
                    int s = 0;
                    while ((s = inputStream.read(buff)) > 0)
                    {
                        outputStream.write(buff, 0, s);
                    }
                    outputStream.flush();
                    downloadSuccess = true;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    String.format("checkUpdate %s download err:%s count=%d", version, e.getMessage(), limiter);
                } finally
                {
                    // Each close has its own try, so a failure or a still-null reference from an
                    // early error does not skip the other closes.
                    try
                    {
                        body.close();
                    } catch (Exception e)
                    {

                    }
                    try
                    {
                       inputStream.close();
                    } catch (Exception e)
                    {

                    }
                    try
                    {
                       outputStream.close();
                    } catch (Exception e)
                    {

                    }
                }
                // When the server reported a length, the file size decides success instead of the
                // flag. For example, 40960 expected and 40960 written passes, while 4096 written
                // fails. An unknown length of -1 leaves the flag as it was.
                if(contentLength>0)
                {
                    downloadSuccess = latestLuceneZipFile.length()>=contentLength;
                }
                if(downloadSuccess) break;
            }while (limiter-->0);
            String.format("%s checkUpdate download %s %b", indexName , downloadUrl, downloadSuccess);
            if(downloadSuccess)
            {
                // Extracts into indexDir and then deletes the zip. The check looks at
                // indexDir/version, so success needs the archive to produce a folder with that
                // name and the expected files.
                ZipExtractor zipExtractor = new ZipExtractor(latestLuceneZipFile);
                zipExtractor.unzip(indexDir);
                if(latestLuceneZipFile.exists()) latestLuceneZipFile.delete();
                result = checkIndexFiles(new File(indexDir,version),param);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            String.format("checkUpdate %s err:%s", indexName, e.getMessage());
        } finally
        {
            String.format("%s handleUpdate over, %s", indexName, version);
        }
        // Returns true only when a newer version was downloaded, extracted and passed the file
        // check.
        return result;
    }

    /**
     * Opens the index at luceneFilePath afresh on each call and returns every hit in score order.
     * An empty list means no hits, and null means an error.
     */
    public final List<TitleData> searchTitles(Query query)
    {
        String.format("searchQueryTD %s luceneFileAbsth=%s", indexName, luceneFilePath);
        List<TitleData> result = null;
        IndexReader reader = null;
        FSDirectory fsDir = null;
        try
        {
            result = new ArrayList<>();
            fsDir = FSDirectory.open(new File(luceneFilePath));
            reader = DirectoryReader.open(fsDir);
            IndexSearcher searcher = new IndexSearcher(reader);
            // Passing Integer.MAX_VALUE as the hit count asks for all matching documents, not just
            // a top slice.
            TopDocs topDocs = searcher.search(query, Integer.MAX_VALUE);
            ScoreDoc[] scoreDocs = topDocs.scoreDocs;
            for (int i = 0; i < scoreDocs.length; i++)
            {
                Document doc = searcher.doc(scoreDocs[i].doc); // 获取命中的第i个document对象
                TitleData titleData = new TitleData();
                // Mid and PinYinNum are parsed as ints, so a missing or non-numeric stored value
                // throws, and the whole call returns null rather than a partial list.
                titleData.setMid(Integer.parseInt(doc.get(TitleDataDao.Properties.Mid.columnName)));
                titleData.setSrcText(doc.get(TitleDataDao.Properties.SrcText.columnName));
                titleData.setChsText(doc.get(TitleDataDao.Properties.ChsText.columnName));
                titleData.setPinYin(doc.get(TitleDataDao.Properties.PinYin.columnName));
                titleData.setPinYinNoSpace(doc.get(TitleDataDao.Properties.PinYinNoSpace.columnName));
                titleData.setPinYinNum(Integer.parseInt(doc.get(TitleDataDao.Properties.PinYinNum.columnName)));
                titleData.setLetter(doc.get(TitleDataDao.Properties.Letter.columnName));
                titleData.setTextType(doc.get(TitleDataDao.Properties.TextType.columnName));
                titleData.setImg(doc.get(TitleDataDao.Properties.Img.columnName));
                titleData.setCid(doc.get(TitleDataDao.Properties.Cid.columnName));
                titleData.setPid(doc.get(TitleDataDao.Properties.Pid.columnName));
                result.add(titleData);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            result = null;
            String.format("searchQueryTD %s err:%s", indexName, e.getMessage());
        } finally
        {
            // If opening failed, reader or fsDir is still null, and the NullPointerException from
            // closing it is swallowed like any other close error.
            try
            {
                reader.close();
            } catch (Exception e)
            {
            }
            try
            {
                fsDir.close();
            } catch (Exception e)
            {
            }
        }
        return result;
    }

    public final String getLuceneFilePath() {
        return luceneFilePath;
    }

    public final String getIndexName()
    {
        return indexName;
    }
}
