/*
 * Contract to save string configuration parameters and load boolean settings.
 */
package ru.cylavik.forwardup.files;

import java.util.ArrayList;

public interface IFileConfiguration {

    void saveConfiguration(ArrayList<String> configParams);
    ArrayList<Boolean> loadConfiguration();
}
