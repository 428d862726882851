// Stand-in for the platform SDK's IService marker interface of ServiceManager services.
package com.bytedance.news.common.service.manager;

public interface IService {
}
