package jp.privilin.decoproject.jackson;

/**
 * A selfie placed in the asymmetric grid, spanning the given number of columns.
 */
public class AsymmetricSelfie {
    private final Selfie selfie;

    private final int columnSpan;

    public AsymmetricSelfie(Selfie selfie, int columnSpan) {
        this.selfie = selfie;
        this.columnSpan = columnSpan;
    }

    public Selfie getSelfie() {
        return selfie;
    }

    public int getColumnSpan() {
        return columnSpan;
    }
}
