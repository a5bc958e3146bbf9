/*
 * Stand-in for poly-picker's Config: the picker's colours (colour resource ids) and how many images
 * may be picked.
 */
package nl.changer.polypicker;

public class Config {

    int tabBackgroundColor;
    int tabSelectionIndicatorColor;
    int selectionLimit;

    public static class Builder {

        private final Config mConfig = new Config();

        public Builder setTabBackgroundColor(int colorResId) {
            mConfig.tabBackgroundColor = colorResId;
            return this;
        }

        public Builder setTabSelectionIndicatorColor(int colorResId) {
            mConfig.tabSelectionIndicatorColor = colorResId;
            return this;
        }

        public Builder setSelectionLimit(int limit) {
            mConfig.selectionLimit = limit;
            return this;
        }

        public Config build() {
            return mConfig;
        }
    }
}
