/*
 * Single-method callback that receives two chosen strings together.
 */
package app.records;

public interface PairSelectionListener {

    void onPairChosen(String selectedOne, String selectedTwo);

}
