/*
 * Names three ad formats and maps each one to a short lowercase label through getFormatName.
 */
package unnamed;

public enum AdType {
    FULLSCREEN,
    BANNER,
    MEDREC;

    AdType() {}

    public String getFormatName() {
        switch (this) {
        case FULLSCREEN :
            return "full";
        case BANNER :
            return "banner";
        case MEDREC :
            return "med-rec";
        default :
            return "none";
        }
    }
}
