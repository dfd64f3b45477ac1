package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Answer of the latest-files request.
 */
public class DownloadFileList implements Serializable {
}
