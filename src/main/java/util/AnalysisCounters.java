package util;

/** In-memory copies of the analysis counters kept in prefs; null until first read. */
public final class AnalysisCounters {
    private static final AnalysisCounters INSTANCE = new AnalysisCounters();

    public Integer screenCount;
    public Integer todoCount;

    public static AnalysisCounters getInstance() {
        return INSTANCE;
    }
}
