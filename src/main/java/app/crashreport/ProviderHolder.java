/*
 * Wraps a single ReportSubmitter reference that is set once at construction.
 */
package app.crashreport;

public final class ProviderHolder {
    public final ReportSubmitter provider;

    public ProviderHolder(ReportSubmitter provider) {
        this.provider = provider;
    }
}
