/*
 * Assembles one dictionary entry from database cursors. Each load method walks its cursor from the
 * current position to the end and appends to one of the four public lists. loadDataCursor groups
 * definition rows into meaning sets by part-of-speech id, and takes the headword and pronunciation
 * from the first row. The other loaders fill related meanings, phrases and derivatives
 * independently, so they can run in any order, and each call appends rather than replacing.
 */
package com.bratatro.mooservice.repository.database.object;

import app.support.ReaderUtils;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryWord {
    public String word;
    public String pronounce;

    /**
     * The lists are created with the object, so they are empty rather than null before any load
     * method runs.
     */
    public ArrayList<DictionaryWordMeaningSet> meaningSets = new ArrayList<>();
    public ArrayList<DictionaryWordRelatedMeaning> relatedMeanings = new ArrayList<>();
    public ArrayList<DictionaryWordPhrase> phrases = new ArrayList<>();
    public ArrayList<DictionaryWordDerivative> derivatives = new ArrayList<>();

    public DictionaryWord() {

    }


    /**
     * Each row becomes one definition in the meaning set for its pos_id. Any exception is caught
     * per row, and the loop then moves to the next row. A meaning set created before the failure
     * stays in meaningSets even though this row's definition is not added.
     */
    public void loadDataCursor(Cursor cursor) {
        // Rows that share a pos_id gather into one set, in whatever order they arrive. meaningSets
        // keeps the order in which each id is first seen.
        Map<Integer, DictionaryWordMeaningSet> mapPosID = new HashMap<>();

        // The counter increases outside the try, so a failing first row still counts as row zero
        // and headword parsing is not retried.
        int cursorIndex = 0;
        while (cursor.moveToNext()) {

            try {

                // Headword and pronunciation are only read from the first row
                if (cursorIndex == 0) {

                    this.word= ReaderUtils.getStringColumn(cursor, "hw");

                    {
                        Type type = new TypeToken<ArrayList<ArrayList<String>>>() {
                        }.getType();
                        Gson gson = new Gson();

                        // "prg" must be a JSON array of string pairs. For example,
                        // [["US","a"],["UK","b"]] builds "| US a | | UK b | ", and the label swap
                        // below then gives "| 美 a | | 英 b | ".
                        ArrayList<ArrayList<String>> prg = gson.fromJson(ReaderUtils.getStringColumn(cursor,"prg"), type);

                        this.pronounce = "";


                        for (int i = 0; i < prg.size(); i++) {
                            try {
                                // A pair with fewer than two entries throws inside this inner try
                                // and is skipped, while the remaining pairs are still appended.
                                this.pronounce += "| " + prg.get(i).get(0) + " " + prg.get(i).get(1) + " | ";
                            } catch (Exception e) {

                            }
                        }

                        // replace acts on every occurrence in the whole string, pronunciation text
                        // included, not only the leading labels.
                        this.pronounce = this.pronounce.replace("US", "美").replace("UK", "英").replace("RM", "羅馬").replace("ZY", "注音");


                    }

                }

                int mWordPosID = ReaderUtils.getIntColumn(cursor,"pos_id");

                DictionaryWordMeaningSet mMeaningSet;

                if (mapPosID.get(mWordPosID) != null) {
                    mMeaningSet = mapPosID.get(mWordPosID);

                } else {

                    mMeaningSet = new DictionaryWordMeaningSet();
                    mapPosID.put(mWordPosID, mMeaningSet);

                    meaningSets.add(mMeaningSet);

                    // partOfSpeech is set only when the set is first created, so later rows with
                    // the same pos_id never change it.
                    if (ReaderUtils.getStringColumn(cursor,"pos") == null) {
                        mMeaningSet.partOfSpeech = null;

                    } else {

                        mMeaningSet.partOfSpeech = ReaderUtils.getStringColumn(cursor,"pos");

                        {

                            // Only the first object of the "infg" array is used. Its "v" value is
                            // itself JSON text holding an array of string pairs.
                            JSONArray jArrayInfgList = new JSONArray(ReaderUtils.getStringColumn(cursor,"infg"));

                            if (jArrayInfgList.length() > 0) {

                                String infgString = jArrayInfgList.getJSONObject(0).getString("v");


                                {
                                    Type type = new TypeToken<ArrayList<ArrayList<String>>>() {
                                    }.getType();
                                    Gson gson = new Gson();

                                    ArrayList<ArrayList<String>> infg = gson.fromJson(infgString, type);

                                    infgString = "";

                                    for (int i = 0; i < infg.size(); i++) {
                                        try {
                                            // Each pair is written as its two entries separated by
                                            // a space, with ", " between pairs and nothing after
                                            // the last pair.
                                            infgString += infg.get(i).get(0) + " " + infg.get(i).get(1) + (i == infg.size() - 1 ? "" : ", ");
                                        } catch (Exception e) {

                                        }
                                    }

                                }

                                infgString = "(" + infgString + ")";

                                // Trace: a part of speech "n" with "v" = [["pl","cats"]] gives "pl
                                // cats", then "(pl cats)", and so "n (pl cats)".
                                mMeaningSet.partOfSpeech = mMeaningSet.partOfSpeech + " " + infgString;
                            }

                        }


                    }

                }


                // Each successful row adds exactly one definition to its set, so definitions keep
                // their row order.
                DictionaryWordMeaning mWordMeaning = new DictionaryWordMeaning();

                mWordMeaning.meaningContent = ReaderUtils.getStringColumn(cursor,"def");


                // The "exg" column holds a bare JSON array; wrap it so it can be parsed as an object
                String exg = ReaderUtils.getStringColumn(cursor,"exg");
                // For example, [{"or":"A","tr":"B"}] becomes {"content":[{"or":"A","tr":"B"}]}. A
                // null column becomes {"content":null}, and getJSONArray then throws, which skips
                // the row.
                exg = "{\"content\":" + exg + "}";

                JSONArray jArrayExgList = new JSONObject(exg).getJSONArray("content");

                for (int i = 0; i < jArrayExgList.length(); i++) {
                    DictionaryWordSentence mSentence = new DictionaryWordSentence();

                    // Every example object needs both "or" and "tr". getString throws when either
                    // is missing, and the whole row is then dropped.
                    mSentence.sentenceContent = jArrayExgList.getJSONObject(i).getString("or");
                    mSentence.translation = jArrayExgList.getJSONObject(i).getString("tr");

                    mWordMeaning.sentences.add(mSentence);
                }

                // The definition is attached only after all its sentences have parsed, so a failed
                // row never leaves a partial definition in the set.
                mMeaningSet.meaningList.add(mWordMeaning);


            } catch(Exception e){
                e.printStackTrace();
            }


            cursorIndex++;

        }


    }


    /**
     * Each row becomes one related meaning. The longer codes "rsyn" and "rant" are replaced first
     * because they contain "syn" and "ant". In the reverse order, "rsyn" would turn into "r同義詞".
     * This method has no catch, so a failure stops the loop and keeps the entries already added.
     */
    public void loadRelatedMeaningCursor(Cursor cursor) {
        while (cursor.moveToNext()) {
            DictionaryWordRelatedMeaning mRelatedMeaning = new DictionaryWordRelatedMeaning();

            mRelatedMeaning.type = ReaderUtils.getStringColumn(cursor,"type")
                    .replace("rsyn","同義參考").replace("rant","反義參考")
                    .replace("syn","同義詞").replace("ant","反義詞");

            mRelatedMeaning.content = ReaderUtils.getStringColumn(cursor,"def");

            {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                Gson gson = new Gson();

                // "value" is a JSON array of strings joined with ", ", so ["a","b"] becomes "a,
                // b".
                ArrayList<String> allTranslation = gson.fromJson(ReaderUtils.getStringColumn(cursor,"value"), type);
                String finalString = TextUtils.join(", ", allTranslation);
                mRelatedMeaning.translation = finalString;
            }

            relatedMeanings.add(mRelatedMeaning);

        }

    }


    /**
     * "defg" holds an array of objects. Each object has a "def" text and an "exg" array of samples
     * with "or" and "tr" keys.
     */
    public void loadPhrases(Cursor cursor) {
        while (cursor.moveToNext()) {
            DictionaryWordPhrase mPhrase = new DictionaryWordPhrase();
            mPhrase.content = ReaderUtils.getStringColumn(cursor,"phr");

            String defg = ReaderUtils.getStringColumn(cursor,"defg");

            try {

                JSONArray jArrayDefg = new JSONArray(defg);

                for (int k = 0; k < jArrayDefg.length(); k++) {

                    JSONObject jsonObjectAtDefg = jArrayDefg.getJSONObject(k);

                    DictionaryWordPhraseMeaning mPhrasingMeaning = new DictionaryWordPhraseMeaning();
                    mPhrasingMeaning.meaning = jsonObjectAtDefg.getString("def");

                    JSONArray jArrayExg = jsonObjectAtDefg.getJSONArray("exg");

                    for (int m = 0; m < jArrayExg.length(); m++) {
                        JSONObject jsonObjectAtExg = jArrayExg.getJSONObject(m);

                        DictionaryWordPhraseSample mSample = new DictionaryWordPhraseSample();
                        mSample.sample = jsonObjectAtExg.getString("or");
                        mSample.sampleChinese = jsonObjectAtExg.getString("tr");

                        mPhrasingMeaning.samples.add(mSample);
                    }

                    mPhrase.meanings.add(mPhrasingMeaning);
                }

                // The phrase is added only after its whole "defg" parses. A JSONException drops
                // this one phrase, and the loop continues with the next row.
                phrases.add(mPhrase);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }


    /**
     * Copies the "pos" and "der" columns straight into each derivative without parsing them.
     */
    public void loadDerivatives(Cursor cursor){
        while (cursor.moveToNext()) {
            DictionaryWordDerivative mDerivative = new DictionaryWordDerivative();

            mDerivative.type = ReaderUtils.getStringColumn(cursor,"pos");
            mDerivative.word = ReaderUtils.getStringColumn(cursor,"der");

            derivatives.add(mDerivative);
        }

    }




}
