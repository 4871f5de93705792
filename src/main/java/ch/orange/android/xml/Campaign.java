/*
 * Holds one campaign's code and its voice, SMS and data allowances, each either a parsed whole
 * number or flagged unlimited. Setters take raw element text: the exact string UNLIMITED sets the
 * matching flag and leaves the number at 0, while any other text has a fixed-length suffix cut off
 * before parsing.
 */
package ch.orange.android.xml;

/**
 * Kampagnen-Objekt
 */
public class Campaign {
    private static final String UNLIMITED = "UNLIMITED";
    private String code;
    private int voice;
    private boolean isVoiceUnlimited = false;
    private int sms;
    private boolean isSmsUnlimited = false;
    private int data;
    private boolean isDataUnlimited = false;


    public int getVoice() {
        return voice;
    }

    /**
     * Drops the last three characters before parsing, so "120abc" gives 120; null, text shorter
     * than three characters or a non-numeric remainder throws.
     */
    public void setVoice(final String _voice) {
        if (!UNLIMITED.equals(_voice)) {
            final String voiceStr = _voice.substring(0, _voice.length() - 3);
            voice = Integer.parseInt(voiceStr);
        } else {
            isVoiceUnlimited = true;
        }
    }

    public int getSms() {
        return sms;
    }

    public void setSms(final String _sms) {
        if (!UNLIMITED.equals(_sms)) {
            final String smsStr = _sms.substring(0, _sms.length() - 3);
            sms = Integer.parseInt(smsStr);
        } else {
            isSmsUnlimited = true;
        }
    }

    public int getData() {
        return data;
    }

    public void setData(final String _data) {
        if (!UNLIMITED.equals(_data)) {
            // Cuts two characters, not three, so "500xy" gives 500.
            final String dataStr = _data.substring(0, _data.length() - 2);
            data = Integer.parseInt(dataStr);
        } else {
            isDataUnlimited = true;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public boolean isVoiceUnlimited() {
        return isVoiceUnlimited;
    }

    public boolean isSmsUnlimited() {
        return isSmsUnlimited;
    }

    public boolean isDataUnlimited() {
        return isDataUnlimited;
    }
}
