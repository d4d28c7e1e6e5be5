/*
 * Groups definitions under one part-of-speech label, which may carry an inflection note. Its
 * meaning list starts empty, never null.
 */
package com.bratatro.mooservice.repository.database.object;

import java.util.ArrayList;

public class DictionaryWordMeaningSet {
    public String partOfSpeech;
    public ArrayList<DictionaryWordMeaning> meaningList;

    public DictionaryWordMeaningSet() {
        meaningList = new ArrayList<>();
    }


}
