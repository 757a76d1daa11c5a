/*
 * Default voice hooks: each boolean method returns false, which for handleAppLunch means the
 * launch did not succeed, and playVoiceData does nothing; subclasses override what they need.
 */
package com.vellanex;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

public class VoiceActivity extends FragmentActivity {

    public boolean handleVoiceResult(MeanParser meanParser, Bundle resultBundle) {
        return false;
    }

    public boolean handleItemClick(TitleData firstData, MeanParser mediaParser) {
        return false;
    }

    public void playVoiceData(TitleData firstData) {
    }

    public boolean handleAppLunch(MeanParser meanParser, Bundle data) {
        return false;
    }
}
