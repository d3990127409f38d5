/*
 * Declares the reads and writes over WorkManager's WorkSpec records: state and timestamp updates,
 * stored output, lookups by id, unique name or state, scheduling and running queries, counts and
 * deletion.
 */
package app.workdb;

import android.annotation.SuppressLint;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import java.util.List;

/**
 * UnknownNullness is suppressed because the declared parameters and results carry no nullness
 * annotations.
 */
@SuppressLint("UnknownNullness")
public interface WorkSpecDao {

    /**
     * Varargs let one state be written to several work specs in a single call.
     */
    int updateState(WorkInfo.State state, String... workSpecIds);

    int setLastEnqueueTime(String workSpecId, long timestamp);

    List<WorkSpec.IdAndState> getWorkStatusesForName(String name);

    List<WorkSpec> getWorkSpecsScheduledAfter(long startTime);

    List<WorkSpec> getWorkSpecsByState(int state);

    List<WorkSpec> getAllPendingWork();

    void setOutput(String workSpecId, Data output);

    List<WorkSpec> getRunningWork();

    boolean hasUnfinishedWork();

    List<String> getTagsForWorkSpecId(String workSpecId);

    WorkInfo.State getState(String workSpecId);

    WorkSpec getWorkSpec(String workSpecId);

    int countWorkSpecsInGroup(String name);

    void insertWorkSpec(WorkSpec workSpec);

    List<String> getWorkSpecIdsForName(String name);

    List<Data> getOutputsForName(String name);

    int countCompletedWorkForName(String name);

    void setPeriodStart(String workSpecId, long periodStartTime);

    List<WorkSpec> getWorkSpecsLimited(int limit);

    int countAllWorkSpecs();

    void delete(String workSpecId);

}
