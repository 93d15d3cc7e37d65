/*
 * Queries the external MediaStore files table for one category of files and turns the rows into
 * EssFile objects. newInstance maps a category code and a sort code to a selection, bind arguments
 * and sort order. loadInBackground runs the query, keeps each row whose EssFile reports isExits
 * true, and returns the rewound cursor; getEssFileList reads that list afterwards.
 */
package com.zenbetro.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zenbetro.filepicker.model.EssFile;
import com.zenbetro.filepicker.util.Const;

import java.util.ArrayList;
import java.util.List;

public class CatogryTypeLoader extends CursorLoader {

  private static final String SELECTION_ALL = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
      " OR " +
      MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " +
      MediaStore.MediaColumns.SIZE + ">0";
  /**
   * One placeholder for the media type, filled by getSelectionArgsForSingleMediaType; zero-size
   * files are excluded.
   */
  private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
      MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " +
          MediaStore.MediaColumns.SIZE + ">0";

  /**
   * Category codes accepted by newInstance; any other value leaves selection and args null, so the
   * query is filtered by neither type nor size.
   */
  public static int TYPE_IMAGE = 0;
  public static int TYPE_VIDEO = 1;
  public static int TYPE_DOC = 2;
  public static int TYPE_MUSIC = 3;
  public static int TYPE_OTHER = 4;

  private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
    return new String[] { String.valueOf(mediaType) };
  }

  private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
  private static String[] PROJECTION = {
      MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
      MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
      MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.TITLE,
      MediaStore.MediaColumns.DATE_MODIFIED
  };

  private static final String[] SELECTION_ALL_ARGS = {
      String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
      String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
  };

  private List<EssFile> essFileList;

  public CatogryTypeLoader(Context context, String selection, String[] selectionArgs,
      String sortOder) {
    super(context, QUERY_URI, PROJECTION, selection, selectionArgs, sortOder);
  }

  public static CursorLoader newInstance(Context context, int catgoryType, int mSortType) {
    String selection = null;
    String[] selectionArgs = null;

    // 确定type
    if (catgoryType == TYPE_IMAGE) {

      selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
      selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

    } else if (catgoryType == TYPE_VIDEO) {

      selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
      selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

    } else if (catgoryType == TYPE_MUSIC) {

      selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
      selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);

    } else if (catgoryType == TYPE_DOC) {

      // Six placeholders bound to the MIME types that Const.mimeTypeMap gives for the doc, docx,
      // xls, xlsx, ppt and pptx extensions.
      selection = MediaStore.Files.FileColumns.MIME_TYPE + " in(?,?,?,?,?,?) ";
      selectionArgs = new String[] {
          Const.mimeTypeMap.get("doc"), Const.mimeTypeMap.get("docx"),
          Const.mimeTypeMap.get("xls"), Const.mimeTypeMap.get("xlsx"),
          Const.mimeTypeMap.get("ppt"), Const.mimeTypeMap.get("pptx")
      };
      selection = selection + " and " + MediaStore.Files.FileColumns.SIZE + " >0 ";

    } else if (catgoryType == TYPE_OTHER) {

      // Matches by path suffix rather than MIME type; the patterns are inline literals, so
      // selectionArgs stays null for this category.
      selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.apk' or " + MediaStore.Files.FileColumns.DATA
          + " LIKE '%.zip')";
      selection = selection + " and " + MediaStore.Files.FileColumns.SIZE + " >0 ";

    }

    // sorted
    String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC ";
    // 0/1 sort by path ascending/descending, 2/3 by date added, 4/5 by size; any other value keeps
    // the newest-first default.
    if (mSortType == 0) {
      sortOrder = MediaStore.Files.FileColumns.DATA + " ASC ";
    } else if (mSortType == 1) {
      sortOrder = MediaStore.Files.FileColumns.DATA + " DESC ";
    } else if (mSortType == 2) {
      sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " ASC ";
    } else if (mSortType == 3) {
      sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC ";
    } else if (mSortType == 4) {
      sortOrder = MediaStore.Files.FileColumns.SIZE + " ASC ";
    } else if (mSortType == 5) {
      sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC ";
    }

    return new CatogryTypeLoader(context, selection, selectionArgs, sortOrder);
  }

  /**
   * Null until the first load has run.
   */
  public List<EssFile> getEssFileList() {
    return essFileList;
  }

  @Override
  public Cursor loadInBackground() {

    // The cursor may be null, in which case the list stays empty.
    Cursor cursor = super.loadInBackground();

    // A fresh list per load, so results from an earlier load never carry over.
    essFileList = new ArrayList<>();
    if (cursor != null) {

      while (cursor.moveToNext()) {

        EssFile essFile = new EssFile(
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        essFile.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));

        // Rows whose EssFile reports isExits false are dropped, so the list can be shorter than
        // the cursor.
        if (essFile.isExits()) {
          essFileList.add(essFile);
        }
      }
      // The loop left the cursor past the last row; rewinding lets the consumer read from the
      // start, and on an empty cursor this just returns false.
      cursor.moveToFirst();
    }
    return cursor;
  }

}
