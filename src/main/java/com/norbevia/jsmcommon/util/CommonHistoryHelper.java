/*
 * Fetches run-history objects and their detail entries from the content manager through a
 * ContentManagerServiceClientPort built from the caller's BiBusHeader. Each method builds its
 * query requests, opens a port, sets the runtime log category and signs the request. It then sends
 * the batch with queryMultiple and closes the port in a finally block. The array-based
 * getHistoryFromCM with explicit properties logs client and security errors and rethrows them. The
 * other lookups swallow them and return an empty result, and the single-path and default-property
 * variants are thin wrappers over that method.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.History;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryReply;
import com.norbevia.developer.schemas.bibus._3.QueryRequest;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.util.ArrayList;
import java.util.List;

public class CommonHistoryHelper {

    /*
     * Static methods for getting History Details from CM
     */

    public static BaseHistoryDetail[] getHistoryDetailsFromCM (
            String historyPath,
            BiBusHeader header) {

        // Collects only BaseHistoryDetail results into a list that is returned as an array. The
        // array is empty when nothing matched or the query failed, and it is never null.
        List detailsList = new ArrayList();
        QueryRequest request = new QueryRequest();

        request.setSearch(historyPath + "/*");

        PropEnum[] propsDetail = new PropEnum[] {
            PropEnum.searchPath,
            PropEnum.detail,
            PropEnum.detailTime,
            PropEnum.severity
        };

        request.setProperties(propsDetail);

        ContentManagerServiceClientPort cmPort = null;

        try {

            QueryRequest[] requests = new QueryRequest[]{request};

            cmPort = Client.instance().getContentManagerServiceClient(new JobBiBusHeaders(header));
            cmPort.setLogCategory(JSMCommonCategory.RUNTIME);
            cmPort.signNextRequest("JSM");

            QueryReply[] replys = cmPort.queryMultiple(requests);
            if (replys != null) {
                for (int i = 0; i < replys.length; i++) {
                    BaseClass[] baseClasses = replys[i].getQueryResult();
                    if (baseClasses != null) {
                        for (int j = 0; j < baseClasses.length; j++) {
                            if (baseClasses[j] instanceof BaseHistoryDetail) {
                                detailsList.add(baseClasses[j]);
                            }
                        }
                    }
                }
            }
        } catch (EMFSecurityException ex) {

            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("CamSecurityException when retrieving details for history with path [" + historyPath + "].");
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(ex.getMessage());

        } catch (com.norbevia.jsmcommon.soap.client.SDKClientException ex) {

            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("SDKClientException when retrieving details for history with path [" + historyPath + "].");
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.INFO, ex);

        } finally {
            // The port is null when creating it failed, so there is nothing to close.
            if(cmPort!=null) {
                cmPort.close();
            }
        }
        BaseHistoryDetail[] details = new BaseHistoryDetail[detailsList.size()];
        return (BaseHistoryDetail[]) detailsList.toArray(details);
    }


    /*
     * Static methods for getting History from CM
     */

    public static History[] getHistoryFromCM (String[] paths, BiBusHeader header) {
        //use job-applicable properties by default
        History[] histories = new History[0];
        try {
            // Both checked exceptions are swallowed, leaving the empty array, so callers cannot
            // tell a failed query from an empty path list.
            histories = getHistoryFromCM(paths, header, new PropEnum[]{
                PropEnum.searchPath,
                PropEnum.storeID,
                PropEnum.status,
                PropEnum.eventID,
                PropEnum.ownerEventID,
                PropEnum.restartEventID
            });
        } catch(SDKClientException e) {
        } catch(EMFSecurityException e2){
        }
        return histories;
    }

    public static History[] getHistoryFromCM (String[] paths, BiBusHeader header,
            PropEnum[] props) throws SDKClientException, EMFSecurityException {

        // Slot i receives the History for paths[i]. It stays null unless reply i holds exactly one
        // result and that result is a History.
        History[] histories = new History[paths.length];
        CAM cam = null;

        // An empty path list returns the empty array without opening a port.
        if (paths.length == 0) {
            return histories;
        }

        // Paths are joined with ": " for the log messages; for example, {"/a","/b"} gives "/a:
        // /b".
        StringBuffer logpaths = new StringBuffer();
        QueryRequest[] requests = new QueryRequest[paths.length];
        for(int i=0;i<requests.length;i++) {
            requests[i] = new QueryRequest();
            requests[i].setSearch(paths[i]);
            requests[i].setProperties (props);
            if (i != 0) {
                logpaths.append(": ");
            }
            logpaths.append(paths[i]);
        }

        ContentManagerServiceClientPort cmPort = null;

        try {

            // The CAM is detached from the caller's header while the JobBiBusHeaders is built and
            // the query runs. The finally block puts it back whatever the outcome, so the caller's
            // header keeps its original CAM.
            cam = header.getCAM();
            header.setCAM(null);

            cmPort = Client.instance().getContentManagerServiceClient(new JobBiBusHeaders(header));
            cmPort.setLogCategory(JSMCommonCategory.RUNTIME);
            cmPort.signNextRequest("JSM");

            QueryReply[] replys =  cmPort.queryMultiple (requests);
            // Reply i is matched to requests[i] by position, and the null check covers a port that
            // returns no replies.
            for (int i=0; replys != null && i<replys.length; i++) {
                BaseClass[] baseClasses = replys[i].getQueryResult();
                if (baseClasses != null && baseClasses.length == 1 && baseClasses[0] instanceof History) {
                    histories[i] = (History)baseClasses[0];
                }
            }

        } catch (EMFSecurityException ex) {

            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("CamSecurityException when retrieving history with path [" + logpaths.toString() + "].");
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(ex.getMessage());
            // Rethrown after logging so the caller decides how to handle it.
            throw ex;

        } catch (com.norbevia.jsmcommon.soap.client.SDKClientException ex) {

            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("SDKClientException when retrieving history with path [" + logpaths.toString() + "].");
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.INFO, ex);
            throw ex;

        } finally {

            header.setCAM(cam);

            if (cmPort != null) {
                cmPort.close();
            }
        }
        return histories;
    }

    public static History getHistoryFromCM (String path, BiBusHeader header) {
        History[] histories = getHistoryFromCM(new String[]{path}, header);
        // Returns null both when the lookup failed, which gives an empty array, and when the path
        // did not resolve to a single History, which leaves slot 0 null.
        if (histories == null || histories.length == 0) {
            return null;
        } else {
            return histories[0];
        }
    }
}
