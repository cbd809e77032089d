/*
 * Passes settings reads to the repository without caching, so each getSettings call queries the
 * database again and passes on its null when no row exists.
 */
package arl.terminal.marinelogger.domain.services;

import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.domain.entities.Setting;

public class SettingsService {
    private final SettingsDBRepository<Setting> settingsDBRepository;

    public SettingsService(SettingsDBRepository<Setting> settingsDBRepository) {
        this.settingsDBRepository = settingsDBRepository;
    }

    /**
     * The stored settings, or null when none are stored.
     */
    public Setting getSettings() {
        return settingsDBRepository.get();
    }
}
