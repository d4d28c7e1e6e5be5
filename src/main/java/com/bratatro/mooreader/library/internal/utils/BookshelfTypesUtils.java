/*
 * Maps integer bookshelf type codes to localized names and fills a drop-down toolbar with them.
 * bookshelfTypes fixes which codes appear in the drop-down and in what order, typeNameResIds gives
 * each code its string resource, and bindDropDownToolbar builds one ValueHolder per listed code,
 * then selects the entry for the given type.
 */
package com.bratatro.mooreader.library.internal.utils;

import app.book.model.ValueHolder;

import android.content.Context;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BookshelfTypesUtils {
  /**
   * The order here is the drop-down order, so an entry's drop-down position equals its index in
   * this list, which bindDropDownToolbar relies on when selecting. Code 11 has a name below but is
   * not listed, so it never appears as an entry.
   */
  public static final List bookshelfTypes = new ArrayList<Integer>() {{
    add(0);
    add(7);
    add(9);
    add(4);
    add(8);
    add(1);
    add(2);
  }};
  public static final HashMap typeNameResIds = new HashMap<Integer, Integer>() {{
    put(0, R.string.bookshelf_type_epub);
    put(7, R.string.bookshelf_type_lab);
    put(9, R.string.bookshelf_type_audio);
    put(4, R.string.bookshelf_type_ebook);
    put(8, R.string.bookshelf_type_magazine);
    put(1, R.string.bookshelf_type_paper1);
    put(11, R.string.bookshelf_type_trash);
    put(2, R.string.bookshelf_type_paper2);
  }};
  private static final List filterTypes = new ArrayList<Integer>() {{
    add(0);
    add(7);
    add(9);
    add(8);
  }};

  public BookshelfTypesUtils() {
  }

  public static String getTypeName(Context context, int type) {
    // A code with no resource falls back to the epub name; for example, type 3 shows
    // bookshelf_type_epub.
    return context.getString(typeNameResIds.containsKey(type) ? ((Integer) typeNameResIds.get(type)).intValue() : R.string.bookshelf_type_epub);
  }

  public static void bindDropDownToolbar(DropDownToolbar toolbar, int type) {
    Context context = toolbar.getContext();
    toolbar.setTitle(getTypeName(context, type));
    ArrayList types = new ArrayList();
    Iterator iterator = bookshelfTypes.iterator();

    int typePosition;
    while (iterator.hasNext()) {
      typePosition = ((Integer) iterator.next()).intValue();
      String typeName = getTypeName(context, typePosition);
      ValueHolder holder = new ValueHolder();
      holder.value = typeName;
      types.add(holder);
    }

    toolbar.setDropDownItems(types);
    // A type missing from the list, such as 11, gives -1 here, so no entry is selected even though
    // the title still shows its name.
    typePosition = bookshelfTypes.indexOf(Integer.valueOf(type));
    if (typePosition != -1) {
      toolbar.setDropDownItemSelected(typePosition);
    }

  }
}
