package br.com.quadevo.mdm.libs.android;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class to stores and retrieves MDM Related data from internal memory
 */
public class Database {

    /**
     * Try to store internally on vault data passed using reference class
     * @param context Application Context
     * @param data Actual Data to be stored
     * @param reference Class used to filename creation and cast data to this Class Type
     * @param <T> Any class used as reference (Maybe a parent or a child)
     * @return value of data saved, casted to T Type
     */
    public static synchronized <T> T save(Context context, Object data, Class<T> reference) {

        // The name comes from the simple class name, e.g. MDMUser gives "MDMUser.db". Same-named
        // classes in different packages would share one file.
        String filename = String.format("%s.db", reference.getSimpleName());
        try {

            // MODE_PRIVATE replaces any existing file, so each save overwrites the previous value.
            FileOutputStream dataFile       = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream dataStream   = new ObjectOutputStream(dataFile);

                // A data object that is not a T throws ClassCastException, which the IOException
                // handler does not catch.
                dataStream.writeObject(reference.cast(data));
                dataStream.close();
            } finally {
                dataFile.close();
            }

            if (MDM.debugMode)
                Log.i("HANDS/Database", String.format("Saved data %s", reference.cast(data)));

            return reference.cast(data);
        } catch (IOException exception) {
            Log.e("HANDS/Database::save", "Database::save Error storing data", exception);
        }

        // Null means the write failed. Callers that assign the result back must handle it.
        return null;
    }

    /**
     * Try to read file containing data set to be stored
     * @param context Application Context
     * @param reference Class used to filename creation and cast data to this Class Type
     * @return stored value or null if cannot retrieve value
     */
    public static synchronized <T> T read(Context context, Class<T> reference) {

        // Read and save share the Database class lock, so a read never sees a half-written file
        // from a save in this process.
        String filename = String.format("%s.db", reference.getSimpleName());
        T returnValue   = null;

        try {
            FileInputStream dataFile        = context.openFileInput(filename);
            try {
                ObjectInputStream dataStream    = new ObjectInputStream(dataFile);
                // A stored object of another type makes the cast throw.
                returnValue                     = reference.cast(dataStream.readObject());
                dataStream.close();
            } finally {
                dataFile.close();
            }

        } catch (FileNotFoundException exception) {
            if (MDM.debugMode)
                Log.w("HANDS/Database::read", String.format("Database is not initialized for %s", filename), exception);
        } catch (IOException exception) {
            Log.e("HANDS/Database::read", String.format("Error durign retrieving data for %s: ", filename), exception);
        } catch (ClassNotFoundException exception) {
            Log.e("HANDS/Database::read", String.format("Cannot initialize because class has not valid reference %s", filename));
        }

        return returnValue;
    }
}
