/*
 * Page layouts a collection row can use: rows or columns of cells.
 */
package com.bratatro.mooreader.library.store.viewholder.v3;

enum CollectionViewHolderV3$Type {
    data_row, data_column
}
