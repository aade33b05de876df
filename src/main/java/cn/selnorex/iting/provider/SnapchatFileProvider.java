package cn.selnorex.iting.provider;

import androidx.core.content.FileProvider;

/**
 * 用于提供文件uri的ContentProvider
 *
 */
public class SnapchatFileProvider extends FileProvider {

}
