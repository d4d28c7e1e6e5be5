package app.reader;

import app.account.SessionManager;
import app.db.BookDataStore;
import logging.Logger2;

import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;

/**
 * Deletes the stored files of a book and updates the archive status of its
 * reading and playback records.
 */
public final class BookArchiver
{
    public final BookDataStore dataSource;
    public final BookFileManager fileStorage;
    public final SessionManager pathBuilder;

    public BookArchiver(BookDataStore dataSource, BookFileManager fileStorage,
                        SessionManager pathBuilder)
    {
        this.dataSource = dataSource;
        this.fileStorage = fileStorage;
        this.pathBuilder = pathBuilder;
    }

    /**
     * Deletes all files associated with a book.
     *
     * @param bookId the unique identifier of the book
     */
    public final void deleteBookFiles(String bookId)
    {
        // Book, epub and cover paths are each removed from both storage locations.
        String[] paths = new String[]{pathBuilder.bookPath(bookId), pathBuilder.epubPath(bookId),
                                      pathBuilder.coverPath(bookId)};
        fileStorage.deleteBook(paths);
    }

    /**
     * Sets the archive status of a book's reading record.
     *
     * @param readingId the book ID whose reading record to update
     * @param archive   true to archive, false to unarchive
     */
    public final void setReadingArchive(String readingId, boolean archive)
    {
        Logger2.trace();
        // Only the uuid and the archive flag are set on a new record before it is saved; the
        // stored record is not loaded first.
        String uuid = dataSource.bookStore.getReadingId(readingId);
        MooReading reading = new MooReading(uuid);
        reading.archive = archive;
        dataSource.bookStore.updateReading(reading);
    }

    /**
     * Sets the archive status of a book's playback record.
     *
     * @param playbackId the book ID whose playback record to update
     * @param archive    true to archive, false to unarchive
     */
    public final void setPlaybackArchive(String playbackId, boolean archive)
    {
        Logger2.trace();
        // This follows the same pattern as setReadingArchive, but uses the playback store.
        String uuid = dataSource.mediaPlaybacks.getReadingId(playbackId);
        MooPlayback playback = new MooPlayback(uuid);
        playback.archive = archive;
        dataSource.mediaPlaybacks.updatePlayback(playback);
    }
}
