// Stands in for the backend's photo upload (upload/upload2.do): multipart files kept in the store, served by GET.
package backend;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class UploadApi {
	private UploadApi() {
	}

	static void register(BackendServer s) {
		s.on("upload/upload2.do", UploadApi::upload);
	}

	/** Keeps each file part named file; answers their names under files/, joined by ",", in the order sent. */
	static Object upload(Request req) {
		List<String> names = new ArrayList<>();
		for (FileItem p : parts(req)) {
			if (!p.isFormField()) {
				int dot = p.getName().lastIndexOf('.');
				names.add(req.store().putFile(dot < 0 ? "" : p.getName().substring(dot), p.get()));
			}
		}
		if (names.isEmpty()) {
			throw new Failure("没有上传文件");
		}
		return String.join(",", names);
	}

	/** The parts named file of a multipart/form-data body, in the order sent, read by commons-fileupload. */
	private static List<FileItem> parts(Request req) {
		try {
			return new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
				public String getCharacterEncoding() {
					return "UTF-8";
				}

				public String getContentType() {
					return req.contentType();
				}

				public int getContentLength() {
					return req.body().length;
				}

				public InputStream getInputStream() {
					return new ByteArrayInputStream(req.body());
				}
			}).getOrDefault("file", new ArrayList<>());
		} catch (FileUploadException e) {
			throw new Failure("请求不是文件上传");
		}
	}
}
