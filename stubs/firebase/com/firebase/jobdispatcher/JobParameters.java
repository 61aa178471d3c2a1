// Stand-in for firebase-jobdispatcher's JobParameters (not served by the registries): the job
// handed to JobService.onStartJob.
package com.firebase.jobdispatcher;

public class JobParameters {
}
