package duaa.ftech.com.duaa.cardpromo.model;

/**
 * One answer of a promo card, with text in AnswerEng and AnswerAr. Id is 0 until set.
 */
public class AnswerModel {

    private int Id;
    private String AnswerEng;
    private String AnswerAr;

    public int getId() {
        return Id;
    }

    public String getAnswerEng() {
        return AnswerEng;
    }

    public String getAnswerAr() {
        return AnswerAr;
    }
}
