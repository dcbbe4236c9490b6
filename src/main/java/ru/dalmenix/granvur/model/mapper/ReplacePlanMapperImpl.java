/*
 * Registers ReplacePlanMapper as a Spring bean, inheriting its conversion unchanged.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

@Component
public class ReplacePlanMapperImpl extends ReplacePlanMapper {
}
