/*
 * Receives audit events for a job's lifecycle: its submission and end, and the start and end of
 * each step, where a step also carries the TaskID of its parent.
 */
package com.norbevia.jsmcommon.logging;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.tse.TaskStatus;

public interface IJobLogger
{
    void logJobSubmit( TaskID id, String containerPath, BiBusHeader header, ParameterValue[] parameters, Option[] options);

    void logJobEnd( TaskID id, String containerPath, BiBusHeader header, TaskStatus taskStatus, String message);

    /**
     * Start events carry the parameters and options, while end events carry a status and a message
     * instead.
     */
    void logStepStart( TaskID id, TaskID parentId, String containerPath, BiBusHeader header, ParameterValue[] parameters, Option[] options);

    void logStepEnd( TaskID id, TaskID parentId, String containerPath, BiBusHeader header, TaskStatus taskStatus, String message);
}
