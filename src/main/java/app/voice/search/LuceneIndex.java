package app.voice.search;

import android.text.TextUtils;

import com.voiceprj.datas.ConfItem;
import com.voiceprj.db.datas.TitleData;
import com.voiceprj.db.gens.TitleDataDao;

import j3.b0_2;
import j3.d0_2;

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

import p2.FileUtils;
import p2.HttpClient;
import x2.ZipExtractor;

public final class LuceneIndex
{
    public String luceneFilePath;

    public String version;
    public String indexDir;
    public String indexName;

    public LuceneIndex(String localStoragePath, String indexName)
    {
        String index_path_str = localStoragePath + File.separator + "lucene" + File.separator +indexName;
        File luceneFilePath = new File(index_path_str);
        if(!luceneFilePath.exists())
        {
            luceneFilePath.mkdirs();
        }
        this.indexDir = luceneFilePath.getAbsolutePath();
        this.indexName = indexName;
    }

    public final boolean checkIndexFiles(File indexDir, ConfItem param)
    {
        String.format("%s checkIndesExists start", indexName);
        boolean result = false;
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
            if(!TextUtils.isEmpty(this.version)&&Long.parseLong(this.version)>=Long.parseLong(version))
            {
                return false;
            }
            BufferedInputStream inputStream;
            BufferedOutputStream outputStream;
            // delete zip
            FileUtils.deleteFiles(indexDir, ".zip", null);
            String downloadUrl = String.format("%s/%s/%s/%s%s", "http://files.example", "lucene", indexName, version, ".zip");
            File latestLuceneZipFile = new File(indexDir, version+".zip");
            int limiter = 3;
            byte[] buff = new byte[1024*4];
            boolean downloadSuccess;
            b0_2 response;
            d0_2 body;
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
                    body = response==null?null:response.h;
                    contentLength = body.c();
                    inputStream = new BufferedInputStream(body.b());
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
                if(contentLength>0)
                {
                    downloadSuccess = latestLuceneZipFile.length()>=contentLength;
                }
                if(downloadSuccess) break;
            }while (limiter-->0);
            String.format("%s checkUpdate download %s %b", indexName , downloadUrl, downloadSuccess);
            if(downloadSuccess)
            {
                ZipExtractor zipExtractor = new ZipExtractor(latestLuceneZipFile);
                String unzip_save_dir = indexDir;
                zipExtractor.unzip(unzip_save_dir);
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
        return result;
    }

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
            TopDocs topDocs = searcher.search(query, Integer.MAX_VALUE);
            ScoreDoc[] scoreDocs = topDocs.scoreDocs;
            for (int i = 0; i < scoreDocs.length; i++)
            {
                Document doc = searcher.doc(scoreDocs[i].doc); // 获取命中的第i个document对象
                TitleData titleData = new TitleData();
                titleData.setMid(Integer.parseInt(doc.get(TitleDataDao.Properties.Mid.e)));
                titleData.setSrcText(doc.get(TitleDataDao.Properties.SrcText.e));
                titleData.setChsText(doc.get(TitleDataDao.Properties.ChsText.e));
                titleData.setPinYin(doc.get(TitleDataDao.Properties.PinYin.e));
                titleData.setPinYinNoSpace(doc.get(TitleDataDao.Properties.PinYinNoSpace.e));
                titleData.setPinYinNum(Integer.parseInt(doc.get(TitleDataDao.Properties.PinYinNum.e)));
                titleData.setLetter(doc.get(TitleDataDao.Properties.Letter.e));
                titleData.setTextType(doc.get(TitleDataDao.Properties.TextType.e));
                titleData.setImg(doc.get(TitleDataDao.Properties.Img.e));
                titleData.setCid(doc.get(TitleDataDao.Properties.Cid.e));
                titleData.setPid(doc.get(TitleDataDao.Properties.Pid.e));
                result.add(titleData);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            result = null;
            String.format("searchQueryTD %s err:%s", indexName, e.getMessage());
        } finally
        {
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
