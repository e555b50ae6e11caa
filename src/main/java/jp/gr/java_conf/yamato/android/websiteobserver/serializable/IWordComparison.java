/*
 * Serializable word-match rule for a line range: a list of words and a condition saying whether
 * any word (CONDITION_OR) or every word (CONDITION_AND) must appear.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;
import java.util.List;

public interface IWordComparison extends Serializable {
    int CONDITION_OR = 1;
    int CONDITION_AND = 2;

    int getFromIndex();
    void setFromIndex(int fromIndex);

    int getToIndex();
    void setToIndex(int toIndex);

    List<String> getWords();
    void setWords(List<String> words);

    int getCondition();
    void setCondition(int condition);
}
