/*
 * Contract for writing text to a file, sending a file by date, and connecting to a server.
 */
package ru.cylavik.forwardup.files;

import java.io.IOException;
import java.util.Date;

public interface IFileOperations {
    void writeToFile (String data) throws IOException;
    void sendFile (Date filedate);
    void serverConnection ();
}
