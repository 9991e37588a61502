/*
 * Maps a score and its description from JSON into two string fields. The score defaults to "0" so
 * it still parses when absent, and the class is Serializable so it can be passed between screens.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A user's etiquette score and what it means.
 */
public class EtiquetteScoreList implements Serializable {
    @JSONField(name = "etiquette_score")
    String etiquette_score = "0";
    @JSONField(name = "score_description")
    String score_description = "";

    public String getEtiquette_score() {
        return etiquette_score;
    }

    public void setEtiquette_score(String etiquette_score) {
        this.etiquette_score = etiquette_score;
    }

    public String getScore_description() {
        return score_description;
    }

    public void setScore_description(String score_description) {
        this.score_description = score_description;
    }
}
