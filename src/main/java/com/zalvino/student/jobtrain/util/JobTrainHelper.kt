/*
 * Uploads training records kept in the local database to the server, one record at a time,
 * starting from the end of the stored list. For each record, uploadRecord works through stages in
 * order: start photo, process photos, end photo, then the class-hour summary. Each photo goes to
 * OSS through uploadOss and is then exchanged for an image id through uploadEventId. Every stage
 * saves its result on the record and calls uploadRecord again, so the first stage whose fields are
 * still empty decides what runs next. The drivers uploadAllData and uploadAllDurationData chain
 * themselves through callbacks and share the companion's failure counters, which ALl resets.
 */
package com.zalvino.student.jobtrain.util

import android.text.TextUtils
import com.google.gson.Gson
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber
import com.zalvino.lib.common.utils.LogUtil
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.api.data.timing.UploadImageId
import com.zalvino.student.app.App
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.AppPrefs
import com.zalvino.student.timing.db.ClassHour
import com.zalvino.student.utils.OSSUtil
import org.greenrobot.eventbus.EventBus

class JobTrainHelper {
    companion object {

        /**
         * Consecutive failures of the record chain: a success sets it back to 0, so fail, fail,
         * success leaves it at 0 rather than 2.
         */
        var failCount = 0
        /**
         * Consecutive failures of the duration chain, kept apart from failCount so the two chains
         * started by ALl do not stop each other.
         */
        var duration_failCount = 0

        /**
         * Both chains start at once and run side by side; resetting the counters first gives each
         * a fresh budget of three tries.
         */
        fun ALl() {
            failCount = 0
            duration_failCount = 0
            uploadAllData()
            uploadAllDurationData()
        }

        /**
         * 逐条上传本地保存的培训记录（从最后一条开始），连续失败三次后停止
         */
        fun uploadAllData() {
            // The list is read again on every pass, so each retry or next step sees the database
            // as it is after the last delete.
            val allJobTrainData = DaoManager.getInstance().allJobTrainData()
            if (allJobTrainData == null || allJobTrainData.size == 0) return
            try {
                // The last stored record goes first; on failure the next pass picks the same
                // record again.
                val first = allJobTrainData[allJobTrainData.size - 1]
                JobTrainHelper.uploadRecord(
                    first,
                    object : ApiExceptionSubscriber<ResponseEmptyValue>() {
                        override fun onNext(t: ResponseEmptyValue) {
                            failCount = 0
                            // Nothing has been removed from the local list at this point, so this
                            // is the record that was just uploaded.
                            val lastJobTrain = allJobTrainData[allJobTrainData.size - 1]
                            DaoManager.getInstance().deleteJobTrainData(lastJobTrain)
                            if (allJobTrainData.size > 0) allJobTrainData.removeAt(allJobTrainData.size - 1)
                            // The local list only decides whether to go on; the next pass reads
                            // the database afresh. Event 26 is posted once the list is drained.
                            if (allJobTrainData.size > 0) uploadAllData()
                            else EventBus.getDefault().post(EventAction<Any>(26))
                        }

                        override fun onError(ex: ApiException) {
                            failCount++
                            if (failCount < 3)
                                // Three failures in a row end the chain and still post event 26,
                                // so listeners hear about it whether the chain succeeded or gave
                                // up.
                                uploadAllData()
                            else {
                                EventBus.getDefault().post(EventAction<Any>(26))
                            }
                        }
                    })
            } catch (e: Exception) {
                // Only exceptions thrown while starting the upload end up here; errors reported
                // later arrive through onError.
                e.printStackTrace()
            }
        }

        fun uploadAllDurationData() {
            val allJobTrainData = DaoManager.getInstance().allJobTrainVideoData()
            if (allJobTrainData == null || allJobTrainData.size == 0) return
            try {
                val first = allJobTrainData[allJobTrainData.size - 1]
                // A record already marked as sent ends the whole chain at once, and records stored
                // before it are not tried in this run.
                if (first.is_upload_duration == 1L) return
                ServerApi.uploadJobTrainVideoDuration(
                    first,
                    object : ApiExceptionSubscriber<String>() {
                    override fun onNext(t: String) {
                        first.is_upload_duration = 1
                        // The flag is saved before the delete, so the record stays marked as sent
                        // even if the delete does not go through.
                        DaoManager.getInstance().saveJobTrainData(first)
                        duration_failCount = 0
                        DaoManager.getInstance().deleteJobTrainData(first)
                        if (allJobTrainData.size > 0) allJobTrainData.removeAt(allJobTrainData.size - 1)
                        if (allJobTrainData.size > 0) uploadAllDurationData()
                    }

                    override fun onError(ex: ApiException) {
                        duration_failCount++
                        if (duration_failCount < 3)
                            // After three consecutive failures the chain simply stops, and this
                            // path posts no event.
                            uploadAllDurationData()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Counts process photos that got an image id in the current batch. It is shared by the
         * companion object and reset at the start of each batch.
         */
        private var processPhotoUploadNum = 0

        fun uploadRecord(
            jobTrainData: JobTrainDB,
            sub: ApiExceptionSubscriber<ResponseEmptyValue>
        ) {
            // Start stage. Once start_url is set, later calls skip this stage.
            if (TextUtils.isEmpty(jobTrainData.start_url)) {
                uploadOss(jobTrainData.start_localPath, object : ApiExceptionSubscriber<String>() {
                    override fun onNext(url: String) {
                        jobTrainData.start_url = url
                        DaoManager.getInstance().saveJobTrainData(jobTrainData)
                        uploadEventId(url, jobTrainData.start_time, object : ApiExceptionSubscriber<UploadImageId>() {
                            override fun onNext(t: UploadImageId?) {
                                jobTrainData.start_eventid = t?.image_id!!
                                DaoManager.getInstance().saveJobTrainData(jobTrainData)
                                uploadRecord(jobTrainData, sub)
                            }

                            override fun onError(ex: ApiException) {
                                sub.onError(ex)
                            }
                        })
                    }

                    override fun onError(ex: ApiException) {
                        sub.onError(ex)
                    }
                })
                return
            }

            // Process photos are stored in preferences under the record's _id; the JSON is logged
            // before anything is sent.
            val list = AppPrefs.getInstance().getClassHourStudy(jobTrainData._id)
                    .also { LogUtil.e("上传的过程照片数据=${Gson().toJson(it)}") }

            // Process photos are sent until each of them has an event id stored, so a record whose
            // batch did not finish sends the whole batch again on re-entry.
            if (list != null && list.size > 0 && jobTrainData.training_eventid.size < list.size) {
                // Clearing both lists before resending keeps ids from a batch that failed part way
                // out of the new batch.
                processPhotoUploadNum = 0
                jobTrainData.training_url.clear()
                jobTrainData.training_eventid.clear()
                var batchFailed = false
                for (entity in list) {
                    val photo = entity.photo
                    uploadOss(photo, object : ApiExceptionSubscriber<String>() {
                        override fun onNext(url: String) {
                            LogUtil.e("上传成功地址=$url")
                            // URLs and ids are appended in the order the callbacks arrive.
                            jobTrainData.training_url.add(url)
                            uploadEventId(url, entity.photoTime, object : ApiExceptionSubscriber<UploadImageId>() {
                                override fun onNext(t: UploadImageId?) {
                                    processPhotoUploadNum += 1
                                    jobTrainData.training_eventid.add(t?.image_id!!)
                                    DaoManager.getInstance().saveJobTrainData(jobTrainData)
                                    // Only successes raise the counter, so once any photo fails
                                    // the count never reaches list.size and this record goes no
                                    // further in this pass.
                                    if (processPhotoUploadNum == list.size) uploadRecord(jobTrainData, sub)
                                }

                                override fun onError(ex: ApiException) {
                                    // The batch reports to sub at most once, however many of its
                                    // photos fail, so the caller counts a single failure.
                                    if (!batchFailed) {
                                        batchFailed = true
                                        sub.onError(ex)
                                    }
                                }
                            })
                        }

                        override fun onError(ex: ApiException) {
                            if (!batchFailed) {
                                batchFailed = true
                                sub.onError(ex)
                            }
                        }
                    })
                }
                return
            }
            // End stage, reached only after the start and process stages are complete.
            if (TextUtils.isEmpty(jobTrainData.end_url)) {
                uploadOss(jobTrainData.end_localPath, object : ApiExceptionSubscriber<String>() {
                    override fun onNext(url: String) {
                        jobTrainData.end_url = url
                        DaoManager.getInstance().saveJobTrainData(jobTrainData)
                        uploadEventId(url, jobTrainData.end_time, object : ApiExceptionSubscriber<UploadImageId>() {
                            override fun onNext(t: UploadImageId?) {
                                jobTrainData.end_eventid = t?.image_id!!
                                DaoManager.getInstance().saveJobTrainData(jobTrainData)
                                uploadRecord(jobTrainData, sub)
                            }

                            override fun onError(ex: ApiException) {
                                sub.onError(ex)
                            }
                        })
                    }

                    override fun onError(ex: ApiException) {
                        sub.onError(ex)
                    }
                })
                return
            }

            //上传
            val classHour = ClassHour()
            // Final stage: every id the summary needs is already stored on the record.
            classHour.subject = jobTrainData.subject.toInt()
            classHour.studyBeginTime = jobTrainData.start_time
            classHour.studyEndTime = jobTrainData.end_time
            // Durations under 60 count as 0; otherwise integer division is used, so 150 gives 2
            // and 45 gives 0.
            classHour.heartBeatTime = if (jobTrainData.duration < 60) 0 else jobTrainData.duration / 60
            classHour.studyBeginPhotoId = jobTrainData.start_eventid
            classHour.studyEndPhotoId = jobTrainData.end_eventid
            // sub receives the server's answer, and in uploadAllData that answer decides whether
            // the record is deleted.
            ServerApi.uploadJobTrainHour(classHour, sub, jobTrainData.training_eventid)
        }

        /**
         * Turns OSSUtil's ErrorSubscriber callbacks into an ApiExceptionSubscriber so each stage
         * of uploadRecord handles results the same way; completion is ignored.
         */
        fun uploadOss(filePath: String, sub: ApiExceptionSubscriber<String>) {
            val instance = App.getInstance()
            OSSUtil.uploadFileToOSS(instance.applicationContext, filePath, object : ErrorSubscriber<String>() {
                override fun onError(ex: ApiException) {
                    sub.onError(ex)
                }

                override fun onCompleted() {

                }

                override fun onNext(url: String?) {
                    sub.onNext(url)
                }
            })
        }

        /**
         * Sends the OSS URL and the photo time to the server and passes on the image id it
         * returns, which is what the stages store as their event id.
         */
        fun uploadEventId(url: String?, photoTime: Long, sub: ApiExceptionSubscriber<UploadImageId>) {
            ServerApi.getImageId(url, photoTime, object : ErrorSubscriber<UploadImageId>() {
                override fun onError(ex: ApiException) {
                    sub.onError(ex)
                }

                override fun onCompleted() {

                }

                override fun onNext(uploadImageId: UploadImageId?) {
                    sub.onNext(uploadImageId)
                }
            })
        }
    }
}
