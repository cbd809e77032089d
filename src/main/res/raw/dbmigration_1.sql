CREATE TABLE settings (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    allowSyncToCloud INTEGER NOT NULL DEFAULT 0,
    allowExportToPDFOnDevice INTEGER NOT NULL DEFAULT 0,
    allowExportToCSVOnDevice INTEGER NOT NULL DEFAULT 0,
    allowExportToZipOnDevice INTEGER NOT NULL DEFAULT 0,
    allowMilestonesComments INTEGER NOT NULL DEFAULT 0,
    allowPhotoLogging INTEGER NOT NULL DEFAULT 0,
    enablePortCalls INTEGER NOT NULL DEFAULT 1,
    gpsDataExpirationInterval TEXT NOT NULL DEFAULT 'PT2H'
);
