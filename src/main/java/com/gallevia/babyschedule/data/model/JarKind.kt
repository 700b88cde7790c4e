/*
 * The four default ratios, 30, 40, 10 and 20, add up to 100.
 */
package com.gallevia.babyschedule.data.model

/**
 * 四罐类型，含展示名称与默认分配比例。
 */
enum class JarKind(val label: String, val defaultRatio: Int) {
    SPEND("梦想消费罐", 30),
    SAVE("长期储蓄罐", 40),
    GIVE("公益爱心罐", 10),
    LEARN("知识投资罐", 20)
}
