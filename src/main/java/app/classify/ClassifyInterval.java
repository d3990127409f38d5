package app.classify;

/**
 * One ad_num entry of the gift config: how many gifts (main, extra) a class of placements shows,
 * its banner and whether its interstitial is on (-1 when the config leaves it open).
 */
public class ClassifyInterval {
    private String classify;
    private int main;
    private int extra;
    private String banner;
    private int interstitialEnable = -1;

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setMain(int main) {
        this.main = main;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setInterstitialEnable(int interstitialEnable) {
        this.interstitialEnable = interstitialEnable;
    }

    @Override
    public String toString() {
        return "ClassifyInterval{classify='" + classify + "', main=" + main + ", extra=" + extra
                + ", banner='" + banner + "', interstitialEnable=" + interstitialEnable + '}';
    }
}
