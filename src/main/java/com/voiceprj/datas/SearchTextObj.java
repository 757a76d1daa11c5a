package com.voiceprj.datas;

import android.content.Context;

import com.voiceprj.db.gens.TitleDataDao;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

import speech.SpeechIndex;

/**
 * The text to search for, with the Lucene queries every category task shares: the exact title
 * and any of its characters.
 */
public final class SearchTextObj {
    public final String text;
    public final Query titleQuery;
    public final BooleanQuery charsQuery;

    public SearchTextObj(final Context ctx, final SpeechIndex index, final String text) {
        this.text = text.replaceAll("\\s", "").toLowerCase();
        titleQuery = new TermQuery(new Term(TitleDataDao.Properties.ChsText.columnName, this.text));
        charsQuery = new BooleanQuery();
        for (int i = 0; i < this.text.length(); i++) {
            charsQuery.add(new TermQuery(new Term(SpeechIndex.CHARS, this.text.substring(i, i + 1))),
                    BooleanClause.Occur.SHOULD);
        }
    }

    /**
     * Dice similarity of the text and a candidate's characters; 0 unless the candidate holds more
     * than half of the text's characters.
     */
    public final float score(final String candidate) {
        int common = 0;
        for (int i = 0; i < text.length(); i++) {
            if (candidate.indexOf(text.charAt(i)) >= 0) {
                common++;
            }
        }
        if (common * 2 <= text.length()) {
            return 0;
        }
        return 2f * common / (text.length() + candidate.length());
    }
}
